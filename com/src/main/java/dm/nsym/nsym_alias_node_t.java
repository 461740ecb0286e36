package dm.nsym;

import dm.DM_LIST_NODE_T;
import dm.OMG;
import dm.ntype.ntype_t;

public class nsym_alias_node_t  extends OMG 
{
	 /**
	  * Alias name as a char array, paired with its type.
	  */
	 public char []name = null  ; // buffer of alias name 
    public ntype_t ntype= null;		/*  ntype of alias_node  */
    public DM_LIST_NODE_T<nsym_alias_node_t> link = null;						/*  link all alias_nodes  */
     
}

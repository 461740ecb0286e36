/*
 * Argument description with name, seqno, type as both ntype_t and type_name, length, default text
 * and two flags.
 */
package dm.ndct;

import dm.DM_LIST_NODE_T;
import dm.OMG;
import dm.ntype.ntype_t;

public class ndct_arg_t extends OMG {
	public String name;
	public int          seqno;
	public ntype_t      ntype;
	public String			type_name;

	public int          org_length;
	public int          type;
	public String			def_val;
	public boolean      const_flag;
	public boolean      not_null_flag;
	

	/**
	 * The node type matches the element type of ndct_arg_lst_t.
	 */
	public DM_LIST_NODE_T<ndct_arg_t> link;    
	
}

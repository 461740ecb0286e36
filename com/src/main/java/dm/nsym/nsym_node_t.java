package dm.nsym;

import dm.DM_LIST_NODE_T;
import dm.OMG;

/*
The structure describing a symbol.

A symbol can be:
	1. A varible
	2. A parameter of cursor exected
	3. An Exception object.
Any object used for default value, constraint, field size, etc must be a constant

*/

public class nsym_node_t extends OMG 
{
	 /* nodes of nsym_name_t or nsym_tv_node_t type */
	
	 public int nsym_type;
	 /**
	  * Holds INSYM NSYM_VAR_* bits.
	  */
	 public int var_flag;
	 public int var_id;	/* var no(not id) , in corresponding type sequence*/
	 /**
	  * Offset on the stack, which is separate from the sequence number in var_id.
	  */
	 public int var_off;	/* var address in stack  */
	public nsym_node_t htab_sym_node=null;/* info when used for hash table  */   
    public nsym_tbl_t tbl = null;
	public DM_LIST_NODE_T<nsym_node_t> link = null;
	/**
	 * Only the member that matches nsym_type is set; the others stay null.
	 */
	public static class nsym_node_struct$info
	{
	/*  for type NSYM_COL_NAME   */	    
	    public nsym_col_t col;
/*  for type NSYM_TRIG_COL_NAME  */
	    public nsym_trig_col_t trig_col=null;
/*  for type NSYM_SEQ_MEMBER_NAME */
	    public nsym_seq_member_t seq=null;
	}
	public nsym_node_struct$info info=null;
};

/*
 * Record for one package: identity and owner ids, source text and flags, plus separate collections
 * for its variables, cursors, exceptions, records, ref cursors, procedure definitions and
 * procedures. Packages chain to one another through link.
 */
package dm.ndct;

import dm.DM_LIST_BASE_NODE_T;
import dm.DM_LIST_NODE_T;
import dm.OMG;
import dm.dm_lst_t;

public class ndct_package_t extends OMG {
	public ndct_hdr_t hdr ;
	public String name ;
	public int id ;
	public int schid ;
	public int uid ;
	public char type ;
	public String txt ;
	public boolean enable_flag ;
	public boolean encryption_flag ;
	public int var_stack_size ;
	public DM_LIST_BASE_NODE_T<ndct_arg_t> lst_vars ;
	/**
	 * Cursors sit in the untyped dm_lst_t, while the other collections here use typed lists.
	 */
	public dm_lst_t lst_curs ;
	public DM_LIST_BASE_NODE_T<ndct_package_except_t> lst_excepts ;
	public DM_LIST_BASE_NODE_T<ndct_record_t> lst_records ;
	public DM_LIST_BASE_NODE_T<ndct_ref_cursor_t> lst_ref_cursors ;
	/**
	 * Definitions use the named ndct_package_proc_lst_t, apart from the ndct_proc_t list below.
	 */
	public ndct_package_proc_lst_t lst_proc_def ;
	public DM_LIST_BASE_NODE_T<ndct_proc_t> lst_procs ;
	public DM_LIST_NODE_T<ndct_package_t> link ;
	public boolean valid_flag ;
}

/*
 * Record for one type that mirrors the identity, text and flag fields of ndct_package_t, holding
 * attributes, method definitions and methods in place of variables and procedures. It also keeps
 * lst_depends as typed ndct_depend_t entries and lst_dependeds as an untyped dm_lst_t.
 */
package dm.ndct;

import dm.DM_LIST_BASE_NODE_T;
import dm.DM_LIST_NODE_T;
import dm.OMG;
import dm.dm_lst_t;

public class ndct_type_t extends OMG {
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
	public DM_LIST_BASE_NODE_T<ndct_arg_t> lst_attrs ;
	public ndct_package_proc_lst_t lst_method_def ;
	public DM_LIST_BASE_NODE_T<ndct_proc_t> lst_methods ;
	public DM_LIST_NODE_T<ndct_type_t> link ;
	public boolean valid_flag ;
	public DM_LIST_BASE_NODE_T<ndct_depend_t> lst_depends ;
	public dm_lst_t lst_dependeds ;
}

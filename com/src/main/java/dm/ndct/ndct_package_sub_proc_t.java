package dm.ndct;

import dm.DM_LIST_BASE_NODE_T;
import dm.DM_LIST_NODE_T;
import dm.OMG;

/**
 * Sub-procedure of a package or type, with its own argument list.
 */
public class ndct_package_sub_proc_t extends OMG {
	/**
	 * Check the owner kind before casting, since this may hold either type.
	 */
	public Object belong_to ; /* for package is type of ndct_package_t, for type is ndct_type_t */
	public int ptype ;
	public String name ;
	public boolean is_proc ;
	public DM_LIST_NODE_T<ndct_package_sub_proc_t> link ;
	public DM_LIST_BASE_NODE_T<ndct_arg_t> lst_args ;
}

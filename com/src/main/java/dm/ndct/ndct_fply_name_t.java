/*
 * Names a policy function by schema, package and function name, with an update check flag.
 */
package dm.ndct;

import dm.DM_LIST_NODE_T;
import dm.OMG;

public class ndct_fply_name_t extends OMG {
	public String pf_schname;
	public String pkg_name;
	public String fun_name;

    public boolean update_check;

	public DM_LIST_NODE_T<ndct_fply_name_t> link;
}

/*
 * Function policy naming its function the way ndct_fply_name_t does, plus enable, sel, del, ins,
 * upd and ind flags, a static flag, a type and a trigger id.
 */
package dm.ndct;

import dm.DM_LIST_NODE_T;
import dm.OMG;

public class ndct_fun_policy_t extends OMG {

	public String name;
	public String pf_schname;
	public String pkg_name;
	public String fun_name;

    public boolean update_check;

	public boolean enable;
	public boolean sel_flag;
	public boolean del_flag;
	public boolean ins_flag;
	public boolean upd_flag;
	public boolean ind_flag;
	public boolean static_ply;
	public int ply_type;

	public boolean long_flag;
	
	public int trigid;

	public DM_LIST_NODE_T<ndct_fun_policy_t> link;
}

/*
 * Named policy group owning a list of ndct_fun_policy_t entries and chainable to other groups
 * through link.
 */
package dm.ndct;

import dm.DM_LIST_BASE_NODE_T;
import dm.DM_LIST_NODE_T;
import dm.OMG;

public class ndct_policy_group_t extends OMG {
	public String name ;
	public DM_LIST_BASE_NODE_T<ndct_fun_policy_t> lst_fply ;
	public DM_LIST_NODE_T<ndct_policy_group_t> link ;
}

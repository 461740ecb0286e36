/*
 * One policy with id and name that owns separate lists of levels, categories and groups; each
 * ndct_level_t has a policy field of this type.
 */
package dm.ndct;

import dm.DM_LIST_BASE_NODE_T;
import dm.DM_LIST_NODE_T;
import dm.OMG;

public class ndct_policy_t extends OMG {
	public ndct_hdr_t hdr ;
	public int id ;
	public String name ;
	public DM_LIST_NODE_T<ndct_policy_t> link ;
	public DM_LIST_BASE_NODE_T<ndct_level_t> lst_levels ;
	public DM_LIST_BASE_NODE_T<ndct_category_t> lst_categories ;
	public DM_LIST_BASE_NODE_T<ndct_group_t> lst_groups ;
}

/*
 * One level of a policy, pointing back at an ndct_policy_t and chainable through link.
 */
package dm.ndct;

import dm.DM_LIST_NODE_T;
import dm.OMG;

public class ndct_level_t extends OMG {
	public ndct_hdr_t hdr ;
	public int id ;
	public String name ;
	public ndct_policy_t policy ;
	public DM_LIST_NODE_T<ndct_level_t> link ;
}

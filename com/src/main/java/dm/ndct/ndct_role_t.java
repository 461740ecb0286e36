/*
 * Record for one role with its id, uid, an int type and an isvalid flag, chainable to other roles
 * through link.
 */
package dm.ndct;

import dm.DM_LIST_NODE_T;
import dm.OMG;

public class ndct_role_t extends OMG {
	public ndct_hdr_t hdr ;
	public String name ;
	public int id ;
	public int uid ;
	public int type; /* level what needed, default 0 */
	public boolean isvalid ;
	public DM_LIST_NODE_T<ndct_role_t> link ;
}

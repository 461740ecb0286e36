/*
 * Grant record of priv to urid by grantor; unlike the other grant records it has no target object
 * id and no grantable flag.
 */
package dm.ndct;

import dm.DM_LIST_NODE_T;
import dm.OMG;

public class ndct_sysgrant_t extends OMG {
	public ndct_hdr_t hdr ;
	public int urid ;
	public int priv ;
	public int grantor ;
	public DM_LIST_NODE_T<ndct_sysgrant_t> link ;
}

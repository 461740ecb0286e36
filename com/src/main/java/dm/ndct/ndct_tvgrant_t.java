/*
 * Grant record linking urid, tvid and priv with a grantor and grantable flag; tvid also appears in
 * the tv info of ndct_trig_t.
 */
package dm.ndct;

import dm.DM_LIST_NODE_T;
import dm.OMG;

public class ndct_tvgrant_t extends OMG {
	public ndct_hdr_t hdr ;
	public int urid ;
	public int tvid ;
	public int priv ;
	public int grantor ;
	public boolean grantable ;
	public DM_LIST_NODE_T<ndct_tvgrant_t> link ;
}

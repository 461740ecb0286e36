/*
 * Grant record linking urid, seqid and priv with a grantor and grantable flag; same shape as
 * ndct_pfgrant_t.
 */
package dm.ndct;

import dm.DM_LIST_NODE_T;
import dm.OMG;

public class ndct_seqgrant_t extends OMG {
	public ndct_hdr_t hdr ;
	public int urid ;
	public int seqid ;
	public int priv ;
	public int grantor ;
	public boolean grantable ;
	public DM_LIST_NODE_T<ndct_seqgrant_t> link ;
}

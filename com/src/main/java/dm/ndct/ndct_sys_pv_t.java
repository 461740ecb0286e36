/*
 * Per-uid record with a 64-byte priv_ids array and a four-entry mode array, both allocated with
 * each instance.
 */
package dm.ndct;

import dm.DM_LIST_NODE_T;
import dm.OMG;

public class ndct_sys_pv_t extends OMG {
	public ndct_hdr_t hdr ;
	public int uid ;
	public byte[] priv_ids = new byte[64];
	public int[] mode = new int[4];
	public DM_LIST_NODE_T<ndct_sys_pv_t> link ;
}

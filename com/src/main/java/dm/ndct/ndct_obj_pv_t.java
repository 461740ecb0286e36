/*
 * Ties a uid to an objid with a mode value, n_cols and col_mode_arr, chainable through link;
 * col_mode_arr is a single int.
 */
package dm.ndct;

import dm.DM_LIST_NODE_T;
import dm.OMG;

public class ndct_obj_pv_t extends OMG {
	public ndct_hdr_t hdr ;
	public int uid;
	public int objid;
	public int mode ;
	public int n_cols ;
	public int col_mode_arr ;
	public DM_LIST_NODE_T<ndct_obj_pv_t> link;
}

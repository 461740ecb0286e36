/*
 * Pairs a header and a mode with the list lst_subs, chained through link.
 */
package dm.ndct;

import dm.DM_LIST_NODE_T;
import dm.OMG;
import dm.dm_lst_t;

public class ndct_acc_t extends OMG {
	
	public ndct_hdr_t		hdr;
	public int mode;
	public dm_lst_t		lst_subs;

	public DM_LIST_NODE_T<ndct_acc_t> link;
}

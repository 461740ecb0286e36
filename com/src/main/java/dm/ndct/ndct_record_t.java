/*
 * Named record type whose items are ndct_arg_t entries; n_total_items is stored beside the list,
 * and records chain through link.
 */
package dm.ndct;

import dm.DM_LIST_BASE_NODE_T;
import dm.DM_LIST_NODE_T;
import dm.OMG;

public class ndct_record_t extends OMG {
	public String	name ;
	public int n_total_items;
	public DM_LIST_BASE_NODE_T<ndct_arg_t> lst_items ;
	public DM_LIST_NODE_T<ndct_record_t> link ;
}

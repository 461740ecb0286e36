/*
 * Attaches policyid to column colid of the referenced table with an option value; ndct_table_t
 * keeps these in lst_policies.
 */
package dm.ndct;

import dm.DM_LIST_NODE_T;
import dm.OMG;

public class ndct_tablepolicy_t extends OMG {
	public ndct_hdr_t hdr ;
	public ndct_table_t table ;
	public int policyid ;
	public int colid ;
	public int option ;
	public DM_LIST_NODE_T<ndct_tablepolicy_t> link ;
}

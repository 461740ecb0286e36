/*
 * Named replacement pairing org_stmt with new_stmt, chainable through link.
 */
package dm.ndct;

import dm.DM_LIST_NODE_T;
import dm.OMG;

public class ndct_replace_t extends OMG {
	public ndct_hdr_t hdr ;
	public String name ;
	public String org_stmt ;
	public String new_stmt ;
	public DM_LIST_NODE_T<ndct_replace_t> link ;
}

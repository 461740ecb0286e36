/*
 * Record for one operator with an enabled flag and email and ip as plain strings, chainable to
 * other operators through link.
 */
package dm.ndct;

import dm.DM_LIST_NODE_T;
import dm.OMG;

public class ndct_operator_t extends OMG {
	public ndct_hdr_t hdr ;
	public int id ;
	public String name ;
	public boolean enabled ;
	public String email ;
	public String ip ;
	public DM_LIST_NODE_T<ndct_operator_t> link ;
}

/*
 * One password change entry with old and new password strings and modified_time, chainable through
 * link.
 */
package dm.ndct;

import dm.DM_LIST_NODE_T;
import dm.OMG;
import dm.dm.dmdt;

public class ndct_pwdchg_t extends OMG {
	public int id ;
	public String old_passwd ;
	public String new_passwd ;
	public dmdt modified_time ;
	public DM_LIST_NODE_T<ndct_pwdchg_t> link ;
}

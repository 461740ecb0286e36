/*
 * One named exception with its int code, pointing back at the owning ndct_package_t.
 */
package dm.ndct;

import dm.DM_LIST_NODE_T;
import dm.OMG;

public class ndct_package_except_t extends OMG {
	public ndct_package_t pkg ;
	public String name ;
	public int except_code ;
	public DM_LIST_NODE_T<ndct_package_except_t> link ;
}

/*
 * Wrapper whose only member is a list of ndct_dup_login_t entries.
 */
package dm.ndct;

import dm.DM_LIST_BASE_NODE_T;
import dm.OMG;

public class ndct_dup_login_lst_t extends OMG {
	public DM_LIST_BASE_NODE_T<ndct_dup_login_t>   dup_login_lst;
}

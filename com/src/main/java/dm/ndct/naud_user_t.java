/*
 * Links a user id to a list of roles, with an n_used counter and a list link.
 */
package dm.ndct;

import dm.DM_LIST_BASE_NODE_T;
import dm.DM_LIST_NODE_T;
import dm.OMG;

public class naud_user_t extends OMG {
	public int		n_used;
	public int	user_id;
	public DM_LIST_BASE_NODE_T<ndct_role_t> role_lst;
	public DM_LIST_NODE_T<naud_user_t> link;
}

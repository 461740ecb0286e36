/*
 * Context policy that names a context and holds its attribute list; the policy itself is chained
 * through link.
 */
package dm.ndct;

import dm.DM_LIST_BASE_NODE_T;
import dm.DM_LIST_NODE_T;
import dm.OMG;

public class ndct_context_policy_t extends OMG {
	public String ctxt_name;
	public DM_LIST_BASE_NODE_T<ndct_context_policy_attr_t> lst_ply_attr;

	public DM_LIST_NODE_T<ndct_context_policy_t> link;
}

/*
 * Single attribute name of a context policy, chained through link.
 */
package dm.ndct;

import dm.DM_LIST_NODE_T;
import dm.OMG;

public class ndct_context_policy_attr_t extends OMG {
	public String attr_name;
	
	public DM_LIST_NODE_T<ndct_context_policy_attr_t> link;
}

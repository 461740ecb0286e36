/*
 * Named group with its own id, a parent_id, a policy reference and a list link.
 */
package dm.ndct;

import dm.DM_LIST_NODE_T;
import dm.OMG;

public class ndct_group_t extends OMG {
	public ndct_hdr_t hdr;
		
	public int id;
	public String	name;

	public int		parent_id;

	public ndct_policy_t policy;

	public DM_LIST_NODE_T<ndct_group_t> link;
}

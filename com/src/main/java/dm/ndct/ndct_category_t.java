/*
 * Named category with its own id, a policy reference and a list link.
 */
package dm.ndct;

import dm.DM_LIST_NODE_T;
import dm.OMG;

public class ndct_category_t extends OMG {
	public ndct_hdr_t hdr;
	public int		id;
	public String		name;

	public ndct_policy_t policy;

	public DM_LIST_NODE_T<ndct_category_t>	link;
}

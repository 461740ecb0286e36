/*
 * Named entry that records its parent id and its own id, chained through a list link.
 */
package dm.ndct;

import dm.DM_LIST_NODE_T;
import dm.OMG;

public class ndct_compart_t extends OMG {
	public int pid;     /* parent ID */
	public int id;      /* self ID */
	public String	name;
	
	public DM_LIST_NODE_T<ndct_compart_t>	link;
}

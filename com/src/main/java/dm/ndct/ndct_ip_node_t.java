/*
 * One IP entry stored in a fixed 33-char buffer, chained through link.
 */
package dm.ndct;

import dm.DM_LIST_NODE_T;
import dm.OMG;

public class ndct_ip_node_t  extends OMG {
	public char[]  ip = new char[33];

	public DM_LIST_NODE_T<ndct_ip_node_t> link;
}

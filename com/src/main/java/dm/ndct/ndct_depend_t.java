/*
 * Pairs an object oid and otype with a depid and deptype, chained through link.
 */
package dm.ndct;

import dm.DM_LIST_NODE_T;
import dm.OMG;

public class ndct_depend_t extends OMG {
	public ndct_hdr_t hdr;

	public int			 oid;
	public char	otype;

	public int			 depid;
	public char	deptype;
	
	public DM_LIST_NODE_T<ndct_depend_t> link;
}

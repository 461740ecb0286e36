/*
 * Index node with id, flag, root page address, an untyped tmp_index and a list link.
 */
package dm.ndct;

import dm.DM_LIST_NODE_T;
import dm.OMG;
import dm.dm.page_addr_t;

public class ndct_idxnode_t   extends OMG {
	public int                  id;
	public int                  flag;
	public page_addr_t		root;
	public Object       tmp_index;
	
	public DM_LIST_NODE_T<ndct_idxnode_t>  link;
}

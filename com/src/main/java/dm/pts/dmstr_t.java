/*
 * Holds a string as a list of nodes and rebuilds the text by joining each node's data in order
 * from first to last.
 */
package dm.pts;

import dm.OMG;
import dm.dm_lst_node_t;
import dm.dm_lst_t;

public class dmstr_t {
	public int alen;
	public dm_lst_t lst = new dm_lst_t();
	public dm_lst_node_t curr_node;
	public int curr_node_len;
	
	@Override
	public String toString() {
		dm_lst_node_t item = (dm_lst_node_t) OMG.DM_LIST_GET_FIRST(lst);
		StringBuffer str = new StringBuffer();
		while(item != null) {
			str.append(item.data.toString());
			item = (dm_lst_node_t)OMG.DM_LIST_GET_NEXT(item);
		}
		return str.toString();
	}
}

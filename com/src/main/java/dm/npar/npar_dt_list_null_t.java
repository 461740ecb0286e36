/*
 * Writes an ALLOW_DATETIME or NOT_ALLOW_DATETIME keyword, followed either by a comma-separated
 * list of identifiers or by the word NULL.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_node_t;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_dt_list_null_t extends OMG {
	public int         					tag;// 0 :dt_list  1:NULL

	public dm_lst_t      					dt_lst;

	public boolean						isNot;
	
	public String toString(){
		return doToString();
	}

	@Override
	protected int decode(pts_para_t pts_para) {
		int ret = 0;

		if (isNot) {
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "NOT_ALLOW_DATETIME ");
		} else {
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "ALLOW_DATETIME ");
		}

		if (dt_lst != null) {
			dm_lst_node_t np = (dm_lst_node_t) DM_LIST_GET_FIRST(dt_lst);
			// Each node's data is written through pts_id, and a separator is added only when
			// another node follows, so items a and b give "a, b" with no trailing comma.
			while (np != null) {
                pts_util.pts_id(pts_para, np.data.toString());
				np = (dm_lst_node_t) DM_LIST_GET_NEXT(np);
				if (np != null) {
					pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, ", ");
				}
			}
		} else {
			// Only a null list writes NULL; a list with no first node writes nothing after the
			// keyword.
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " NULL ");
		}
		
		return ret;
	}	
}

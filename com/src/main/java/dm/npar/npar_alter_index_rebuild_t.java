/*
 * Renders the REBUILD clause of ALTER INDEX, with an optional STORAGE list and NOSORT and ONLINE
 * flags, into pts_para.dmstr.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_alter_index_rebuild_t extends OMG {
	public dm_lst_t storage_list;  //STORAGE_LIST <NPAR_STORAGE_T>
	public boolean no_sort_flag;            //是否为NOSORT
	public boolean online_flag;             //是否为ONLINE重建
	public int exclusive_flag;              //是否为EXCLUSIVE重建
	public int asynchronous_size;;      
	@Override
	public String toString() {
		return doToString();
	}
	@Override
	protected int decode(pts_para_t pts_para) {
		int code = 0;
		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "REBUILD ");
		
		// A null or empty storage_list leaves out the STORAGE clause entirely, so no empty
		// parentheses appear.
		if(storage_list != null && storage_list.size() > 0){
		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " STORAGE (");
		code = pts_util.pts_storage_list(pts_para, storage_list);
		// When pts_storage_list fails, the closing parenthesis is never appended and the error
		// code is returned.
		if (!OMG.DM_SUCCESS(code))
			return code;
		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, ")" );
		}
		if (no_sort_flag)
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " NOSORT ");
		if (online_flag)
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " ONLINE ");
		return code;
	}
}

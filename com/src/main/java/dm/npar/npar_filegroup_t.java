/*
 * Writes a filegroup header, either named or PRIMARY, with its space limit. It then writes the
 * file list through pts_util.pts_file_list and returns that call's status.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_filegroup_t extends OMG {
	public String 											name;
	public dm_lst_t											file_lst;	
	public int 	                                			space_limit;
	public boolean											filegroup_primary;

	
	public String toString(){
		return doToString();
	}

	@Override
	protected int decode(pts_para_t pts_para) {
		int    ret = 0;
		// When there is no name and filegroup_primary is false, no header or space limit is
		// written, but the file list still is.
		if (name == null){
			if (filegroup_primary)
			{
				pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,"FILEGROUP PRIMARY ");
				pts_util.pts_space_limit(pts_para, space_limit);
			}
		}
		else			
		{
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,"FILEGROUP ");
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,name);
			pts_util.pts_space_limit(pts_para, space_limit);	
		}

		// The appends before this line are not checked, so only the file-list status reaches the
		// caller.
		ret = pts_util.pts_file_list(pts_para, file_lst);
		if (!DM_SUCCESS(ret)){
			return ret;
		}

		return ret;
	}
	
}

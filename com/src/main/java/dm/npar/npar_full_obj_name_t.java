/*
 * Writes a qualified object name and, if a database link is named, " LINK " followed by that link
 * name.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_full_obj_name_t  extends OMG {
	public dm_lst_t						qualified_name;
	public String				dblink_name;		
	
	public String toString(){
		return doToString();
	}

	@Override
	protected int decode(pts_para_t pts_para) {
		
		int ret = 0;

		ret =pts_util.pts_qualified_name(pts_para, qualified_name);
		// If the qualified name fails to render, the method returns at once, so no LINK text is
		// written.
		if ( !DM_SUCCESS(ret)){
			return ret;
		}

		if (dblink_name != null){
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " LINK ");
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, dblink_name);
		}	

		return ret;
	}
	
	
}

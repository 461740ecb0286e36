/*
 * Renders one ALTER INDEX action into pts_para.dmstr, with tag choosing RENAME, VISIBLE or
 * INVISIBLE, REBUILD, UNUSABLE or usage monitoring; it always returns 0. monitor_flag and
 * unusable_flag are not read here, because tags 4 to 6 alone pick the fixed text.
 */
package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_alter_index_action_t extends OMG {
	public int tag;                                //ACTION TAG
	public String new_index_name;
	public boolean visible_flag;
	public boolean unusable_flag;
	public npar_alter_index_rebuild_t rebuild;
	public boolean monitor_flag;
	@Override
	public String toString() {
		return doToString();
	}
	@Override
	protected int decode(pts_para_t pts_para) {
		int code = 0;
		switch (tag) {
		case 1: //RENAME
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "RENAME TO ");
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, new_index_name);
			break;
		case 2: //VISIBLE / INVISIBLE
			if (visible_flag)
				 pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "VISIBLE");
			else
				pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "INVISIBLE");
			break;
		case 3: //REBUILD
			// Needs a non-null rebuild object; its text comes from its own toString.
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, rebuild.toString());
			break;
		case 4: //UNUSABLE
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "UNUSABLE");
			break;
		case 5: //MONITORING USAGE
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "MONITORING USAGE");
			break;
		case 6: //NOMONITORING USAGE
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "NOMONITORING USAGE");
			break;
		// An unknown tag appends nothing, so the statement ends after the index name.
		default:
			break;
		
		}
		return code;
	}
}

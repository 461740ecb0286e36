/*
 * Renders "ALTER INDEX" with the qualified index name and the action's text; it fails only when
 * pts_qualified_name fails.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_alter_index_stmt_t extends OMG {
	public dm_lst_t full_index_name;    //INDEX FULL NAME
	public npar_alter_index_action_t alter_index_action;   //INDEX ACTION
	@Override
	public String toString() {
		return doToString();
	}
	@Override
	protected int decode(pts_para_t pts_para) {
		int code = 0;
		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "ALTER INDEX  ");
		code = pts_util.pts_qualified_name(pts_para, full_index_name);
		if (!OMG.DM_SUCCESS(code))
			return code;
		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " ");
		// The action must be non-null; its text comes from its own toString.
		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, alter_index_action.toString());
		return code;
	}
}

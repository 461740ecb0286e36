/*
 * Renders ALTER DATABASE or ALTER SYSTEM, as alter_system selects, followed by the text of its
 * action object; it always returns 0.
 */
package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_alter_database_stmt_t extends OMG {
	public npar_alter_database_action_t alter_database_action;     //SUP_NPAR_ALTER_DATABASE_ACTION_T
	public boolean alter_system;   //为真时输出ALTER SYSTEM，否则输出ALTER DATABASE
	@Override
	public String toString() {
		return doToString();
	}
	@Override
	protected int decode(pts_para_t pts_para) {
		int code = 0;

		if (!alter_system)
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "ALTER DATABASE ");
		else
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "ALTER SYSTEM  ");
		// The action text comes from its toString, which delegates to doToString. The action must
		// be non-null, or this line throws NullPointerException.
		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, alter_database_action.toString());
		
		return code;
	}
}

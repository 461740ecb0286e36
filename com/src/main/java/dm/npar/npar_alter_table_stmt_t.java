/*
 * Renders "ALTER TABLE" with the qualified table name, then a space and the action's text. It
 * returns the failing code from pts_qualified_name, and otherwise that call's success code.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_alter_table_stmt_t extends OMG {
	public npar_ddl_info_t ddl_info = new npar_ddl_info_t();               //ALTER INFO
	public dm_lst_t full_table_name;       //表的全名     DMLIST <NPAR_IDENT>
	public npar_alter_table_action_t alter_table_action;       //SUP_NPAR_ALTER_TABLE_ACTION_T        //操作
	public int space_limit;
	
	@Override
	public String toString() {
		return doToString();
	}
	@Override
	protected int decode(pts_para_t pts_para) {
		int code = 0;
		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "ALTER TABLE ");
		code = pts_util.pts_qualified_name(pts_para, full_table_name);
		if (!OMG.DM_SUCCESS(code))
			return code;
		// The action must be non-null; ddl_info and space_limit do not take part in this text.
		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " " + alter_table_action.toString());
		return code;
	}
}

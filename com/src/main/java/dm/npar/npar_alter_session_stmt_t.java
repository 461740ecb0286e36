/*
 * Renders an ALTER SESSION statement, with an optional session id, and a SET clause whose content
 * type selects. Type 1 renders the rewrite-integrity expression through pts_nexp, and type 2
 * renders a quoted events string from the nested trace holder. Other type values leave just "ALTER
 * SESSION SET ".
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.nexp.nexp_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_alter_session_stmt_t extends OMG {
	public int type;
	public long sess_id;
	public npar_alter_session_stmt_struct$info info = new npar_alter_session_stmt_struct$info();
	
	static public class npar_alter_session_stmt_struct$info{
		public nexp_t integrity_exp;        //SUP_NEXP_T  rewrite integrity
		public npar_alter_session_stmt_struct$info$trace trace = new npar_alter_session_stmt_struct$info$trace();
		
		static public class npar_alter_session_stmt_struct$info$trace{
			public long sess_id;
			public dm_lst_t evt_lst;        //DMLIST
			public String set_str;
		}
	}
	
	@Override
	public String toString() {
		return doToString();
	}
	@Override
	protected int decode(pts_para_t pts_para) {
		int code = 0;
		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "ALTER SESSION");
		// -1 marks no session id. For sess_id 5, type 2 and set_str x, the text is "ALTER SESSION
		// 5 SET  EVENTS 'x'".
		if (sess_id != -1)
			 pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " " + sess_id);
		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " SET ");
		if (type == 1) {
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " QUERY_REWRITE_INTEGRITY =");
			code = pts_util.pts_nexp(pts_para, info.integrity_exp);
			// A failing pts_nexp code is returned with the partial text left in dmstr.
			if (!OMG.DM_SUCCESS(code))
				return code;
		} else if (type == 2) {
			//SET EVENTS
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " EVENTS '" +
					processSingleQuoteOfName(info.trace.set_str) + "'");
		}
		return code;
	}
}

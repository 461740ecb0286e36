/*
 * Renders an ALTER CONTEXT INDEX statement into pts_para.dmstr: index name, ON plus the qualified
 * table name, then optional update mode, ONLINE and LEXER clauses. Only the qualified-name step
 * can fail. For index ix, upd_type 1 and online_flag set, the text is "ALTER CONTEXT INDEX ix ON
 * <table> INCREMENT  ONLINE ".
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_alter_contextindex_stmt_t extends OMG {
	public String index_name;         //指定的索引名称
	public dm_lst_t full_table_name;   //完整的表名 DMLIST
	public int upd_type;              //更新类型。0为REBUILD, 1为INCREMENT, 2为OPTIMIZE
	public boolean online_flag;        //是否ONLINE方式
	public String lexer_name;         //用来分词的词法分析器名
	@Override
	public String toString() {
		return doToString();
	}
	@Override
	protected int decode(pts_para_t pts_para) {
		int code = 0;
		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "ALTER CONTEXT INDEX ");
		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, index_name);
		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " ON ");
		code = pts_util.pts_qualified_name(pts_para, full_table_name);
		// On failure the text appended so far stays in dmstr, and the rest of the clauses are
		// skipped.
		if (!OMG.DM_SUCCESS(code))
			return code;
		
		// An upd_type outside 0 to 2 adds no update keyword, and the statement continues with the
		// optional clauses.
		if (upd_type == 0)
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " REBUILD ");
		else if (upd_type == 1)
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " INCREMENT ");
		else if (upd_type == 2)
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " OPTIMIZE ");
		if (online_flag)
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " ONLINE ");
		// A null lexer_name leaves out the whole LEXER clause.
		if (lexer_name != null)
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " LEXER "+ lexer_name);
		return code;
	}
}

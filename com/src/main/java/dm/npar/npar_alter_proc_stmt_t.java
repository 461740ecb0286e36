/*
 * Renders ALTER PROCEDURE or FUNCTION … COMPILE, with an optional DEBUG; is_procedure picks the
 * keyword. Only the qualified-name step can fail.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_alter_proc_stmt_t extends OMG {
	public dm_lst_t full_name;             //过程或函数名            DMLIST <NPAR_IDENT>
    public boolean is_procedure;        //是否为过程，否则为函数
    public int debug_tag;          //是否DEBUG
    public boolean cascade_flag;              //是否CASCADE更新
    @Override
	public String toString() {
		return doToString();
	}
	@Override
	protected int decode(pts_para_t pts_para) {
		int code = 0;
		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "ALTER ");
		if (is_procedure)
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "PROCEDURE ");
		else
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "FUNCTION ");
		code = pts_util.pts_qualified_name(pts_para, full_name);
		if (!OMG.DM_SUCCESS(code))
			return code;
		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " COMPILE ");
		//338为DEBUG关键字的编码
		if (debug_tag ==  338)
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " DEBUG");
		return code;
	}
}

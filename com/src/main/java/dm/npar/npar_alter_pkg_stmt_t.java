/*
 * Renders ALTER PACKAGE, TYPE or CLASS … COMPILE, with an optional DEBUG, into pts_para.dmstr.
 * pkg_type picks the object keyword, and only the qualified-name step can return a failing code.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_alter_pkg_stmt_t extends OMG {
	public dm_lst_t full_name;             //包名            DMLIST <NPAR_IDENT>
    public char pkg_type;             //包类型      
    public int debug_tag;          //是否DEBUG 
    public boolean declare_flag;
    public boolean cascade_flag;              //是否CASCADE更新
    @Override
	public String toString() {
		return doToString();
	}
	@Override
	protected int decode(pts_para_t pts_para) {
		int code = 0;
		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "ALTER ");
		// A pkg_type other than 'P', 'T' or 'C' adds no keyword, so "ALTER " is followed directly
		// by the name.
		if (pkg_type == 'P')
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "PACKAGE ");
		else if (pkg_type == 'T')
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "TYPE ");
		else if (pkg_type == 'C')
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "CLASS ");
		code = pts_util.pts_qualified_name(pts_para, full_name);
		if (!OMG.DM_SUCCESS(code))
			return code;
		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " COMPILE ");
		//338为DEBUG关键字的编码
		if ( debug_tag ==  338)
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " DEBUG");
		return code;
	}
}

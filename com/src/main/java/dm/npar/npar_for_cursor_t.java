/*
 * Writes " FOR ", the loop variable name and " IN ", then the cursor expression through pts_nexp,
 * and returns pts_nexp's status.
 */
package dm.npar;

import dm.OMG;
import dm.nexp.nexp_t;
import dm.pts.dmstr_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_for_cursor_t extends OMG {

	public Object										cursor_exp;
	public Object									var_name;
	public npar_stmt_t							parent_stmt;
	
	public String toString(){
		return doToString();
	}

	@Override
	protected int decode(pts_para_t pts_para) {
		int				ret = 0;
		Object 			mem_obj = pts_para.mem_obj;
		dmstr_t         dmstr = pts_para.dmstr;

		pts_util.dmstr_append(mem_obj, dmstr, " FOR ");
		// var_name is held as Object but cast to String here, and cursor_exp is cast to nexp_t
		// below, so each must hold that type.
		pts_util.dmstr_append(mem_obj, dmstr, (String)(var_name));
		pts_util.dmstr_append(mem_obj, dmstr, " IN ");

		ret =pts_util.pts_nexp(pts_para,(nexp_t)cursor_exp);
		if ( !DM_SUCCESS(ret)){
			return ret;
		}

		return ret;
	
	}
	
}

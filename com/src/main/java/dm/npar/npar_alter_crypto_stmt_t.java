/*
 * Appends "ALTER CRYPTO " plus name to pts_para.dmstr; decode always returns 0, since neither step
 * reports a code.
 */
package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_alter_crypto_stmt_t extends OMG {
	public String name;            //名 字
	@Override
	public String toString() {
		return doToString();
	}
	@Override
	protected int decode(pts_para_t pts_para) {
		int code = 0;
		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "ALTER CRYPTO ");
		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, name);
		
		return code;
	}
}

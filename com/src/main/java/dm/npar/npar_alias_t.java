/*
 * Holds an alias's type, key code and identifier text; decode renders it through
 * pts_util.pts_alias and returns that code.
 */
package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_alias_t extends OMG {
	public int type;
	public int keycode;
	public String par_LT_IDENTIFIER;
	@Override
	public String toString() {
		return doToString();
	}
	@Override
	protected int decode(pts_para_t pts_para) {
		return pts_util.pts_alias(pts_para, this);
	}
}

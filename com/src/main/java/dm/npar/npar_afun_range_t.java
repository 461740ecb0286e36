/*
 * Holds a windowing bound's type with its range and calculation expressions; decode renders it
 * through pts_util.pts_nexp_afun_low and returns that call's code.
 */
package dm.npar;

import dm.OMG;
import dm.nexp.nexp_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_afun_range_t extends OMG {
	public int type;
	public nexp_t range_exp;  //SUP_NEXP_T
	public nexp_t calc_exp;   //SUP_NEXP_T
	@Override
	public String toString() {
		return doToString();
	}
	@Override
	protected int decode(pts_para_t pts_para) {
		return pts_util.pts_nexp_afun_low(pts_para, this);
	}
}

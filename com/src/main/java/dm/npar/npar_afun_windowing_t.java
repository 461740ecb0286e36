/*
 * Holds an analytic windowing clause: its type, whether it is a BETWEEN … AND form, and begin and
 * end bounds. decode renders it through pts_util.pts_afun_windowing and returns that code.
 */
package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_afun_windowing_t extends OMG {
	public int windowing_type;
	public boolean is_between_and;
	public npar_afun_range_t begin_bound;   //SUP_NPAR_AFUN_RANGE_T 
	public npar_afun_range_t end_bound;     //SUP_NPAR_AFUN_RANGE_T 
	/**
	 * Starts false for every new instance, so only code that sets it marks a window with no end
	 * bound.
	 */
	public boolean noEnd = false;
	@Override
	public String toString() {
		return doToString();
	}
	@Override
	protected int decode(pts_para_t pts_para) {
		return pts_util.pts_afun_windowing(pts_para, this);
	}
}

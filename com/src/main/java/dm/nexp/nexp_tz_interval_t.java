/*
 * Holds the two nexp_t expressions of a time-zone interval node; toString goes through doToString,
 * and decode hands the whole object to pts_util.pts_nexp_tz_interval and returns its code.
 */
package dm.nexp;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class nexp_tz_interval_t extends OMG {
	public nexp_t e; //SUP_NEXP_T
	public nexp_t ie; //SUP_NEXP_T
	
	@Override
	public String toString() {
		return doToString();
	}
	
	@Override
	protected int decode(pts_para_t pts_para) {
		return pts_util.pts_nexp_tz_interval(pts_para, this);
	}
}

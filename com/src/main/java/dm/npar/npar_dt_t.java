/*
 * Prints a date-time range as start date and time, " TO ", then end date and time, and always
 * returns 0.
 */
package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_dt_t extends OMG {
	public String start_date;
	public String start_time;
	public String end_date;
	public String end_time;
	
	public String toString(){
		return doToString();
	}

	@Override
	protected int decode(pts_para_t pts_para) {
		int           ret = 0;
		// The parts are joined with plain string concatenation, so "d1","t1","d2","t2" give "d1 t1
		// TO d2 t2", and a null part prints as "null".
		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, start_date+" "+start_time);
		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " TO ");
		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, end_date+" "+end_time);
	
		return ret;
	}	
}

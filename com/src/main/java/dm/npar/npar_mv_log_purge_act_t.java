/*
 * Writes a purge action chosen by action_type. 0 gives IMMEDIATE, followed by SYNCHRONOUS or
 * ASYNCHRONOUS according to purge_synchronously. 1 gives START WITH and 2 gives NEXT, each
 * followed by a date expression. 3 gives REPEAT followed by an expression.
 */
package dm.npar;

import dm.OMG;
import dm.nexp.nexp_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_mv_log_purge_act_t extends OMG {
	public int action_type;
	/** ASYNCHRONOUSLY, SYNCHRONOUSLY*/  
	public boolean purge_synchronously;  
	public nexp_t start_date;
	public nexp_t next_date;
	
	public String toString(){return doToString();}
	@Override
	protected int decode(pts_para_t pts_para){
		int code = 0;
		
		// An action_type outside 0 to 3 matches no case, so nothing is appended and 0 is returned.
		switch(action_type){
		case 0:
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " IMMEDIATE ");
			if(purge_synchronously)
				pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " SYNCHRONOUS ");
			else
				pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " ASYNCHRONOUS ");
			break;
		case 1:
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " START WITH ");
			// A failing expression write returns its error code at once, and the caller sees that
			// code instead of 0.
			code = pts_util.pts_nexp(pts_para, this.start_date);
			if(!DM_SUCCESS(code))
				return code;
			break;
		case 2:
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " NEXT ");
			code = pts_util.pts_nexp(pts_para, this.next_date);
			if(!DM_SUCCESS(code))
				return code;
			break;
		case 3:
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " REPEAT ");
			// REPEAT renders start_date, the same field that case 1 uses. next_date is read only
			// by case 2.
			code = pts_util.pts_nexp(pts_para, this.start_date);
			if(!DM_SUCCESS(code))
				return code;
			break;
		}
		
		return code;
	}
}

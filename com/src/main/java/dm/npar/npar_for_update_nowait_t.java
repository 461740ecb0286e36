package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_for_update_nowait_t extends OMG {
	public int              no_wait_flag;//0 :no ..; 1:nowait 2:skip locked
	public int               wait_time;
	
	public String toString(){
		return doToString();
	}

	@Override
	protected int decode(pts_para_t pts_para) {
		int          ret = 0;
		// Any value besides 1 and 2, including 0, falls through and writes "WAIT n".
		if (no_wait_flag == 1)
		{
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,"NOWAIT");
		}
		else if (no_wait_flag == 2)
		{
			// The wait count is written before SKIP LOCKED only when it is non-zero, e.g. "n  SKIP
			// LOCKED".
			if (wait_time != 0){			
				pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,wait_time+" ");
			}
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr," SKIP LOCKED");
		}
		else
		{
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,"WAIT "+wait_time);	
		}
		
		return ret;
	}
	
}

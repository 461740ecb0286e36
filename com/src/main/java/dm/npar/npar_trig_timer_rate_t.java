/*
 * A trigger timer rate node with duration, sequence number and rate or interval values, whose
 * decode passes itself to pts_util.pts_trig_timer_rate and returns its code.
 */
package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_trig_timer_rate_t extends OMG {
    public int          type;
    public int          max_run_duration;
    public int          ep_seqno;
    public Object rate_over_day;
    public Object rate_in_day;
    public Object       duaring_date;
    public Object       repeat_interval;
    
	
	@Override
	public String toString(){
		return doToString();
	}


	@Override
	protected int decode(pts_para_t args){	
		
		return pts_util.pts_trig_timer_rate(args, this);
		
	}
}

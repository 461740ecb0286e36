/*
 * Trigger event timer: sched and frequency fields as bytes, start and end times plus a date range
 * as dmtime_t, and no_end_date_flag.
 */
package dm.ndct;

import dm.OMG;
import dm.dm.dmtime_t;

public class ndct_trig_timer_t extends OMG {
	public byte		sched ;
	public byte 	freq_interval ;
	public byte 	freq_sub_interval ;
	public int  	freq_minute_interval ;
	public dmtime_t 	start_time ;
	public dmtime_t		end_time ;
	public dmtime_t		during_start_date ;
	public dmtime_t		during_end_date ;
	public boolean  	no_end_date_flag ;
}

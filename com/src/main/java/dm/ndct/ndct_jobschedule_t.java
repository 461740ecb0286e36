/*
 * Mutable record for one schedule of a job: its timing settings as ints and strings, a back
 * reference to the owning ndct_job_t, and a link node for chaining schedules.
 */
package dm.ndct;

import dm.DM_LIST_NODE_T;
import dm.OMG;

public class ndct_jobschedule_t extends OMG {
	public ndct_hdr_t hdr ;
	public ndct_job_t job ;
	public int id ;
	public String		 name ;
	public boolean		enabled ;
	public int/*ndct_schedule_type_t*/				type ;
	public int freq_interval ;
	public int freq_sub_interval ;
	public int freq_minute_interval ;
	public String		start_time;
	public String		end_time ;
	public String		during_start_date ;
	public String		during_end_date ;
	/**
	 * Allocated when the object is built, so each instance carries its own 502-char buffer.
	 */
	public char[]		describe = new char[502];
	public DM_LIST_NODE_T<ndct_jobschedule_t> link ;
}

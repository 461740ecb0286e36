/*
 * Pairs one job with one alert; its link type matches the job's lst_alerts.
 */
package dm.ndct;

import dm.DM_LIST_NODE_T;
import dm.OMG;

public class ndct_jobalert_t  extends OMG {
	public ndct_hdr_t hdr;

	public ndct_job_t  job;

	public ndct_alert_t alert;

	public DM_LIST_NODE_T<ndct_jobalert_t> link;
}

/*
 * Pairs one alert with one operator and records which of two notification channels, email or
 * netsend, is switched on.
 */
package dm.ndct;

import dm.DM_LIST_NODE_T;
import dm.OMG;

public class ndct_alertnotification_t extends OMG {
	public ndct_hdr_t	hdr;

	public ndct_alert_t alert;

	public ndct_operator_t optr;

	/* 操作者的通知方式 */
	public boolean		enable_email;
	public boolean		enable_netsend;

	public DM_LIST_NODE_T<ndct_alertnotification_t>	link;
}

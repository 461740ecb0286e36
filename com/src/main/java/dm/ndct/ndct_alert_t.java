/*
 * Alert definition record holding a header, id and name, an enabled flag, trigger condition fields
 * and a list link, plus its own list of ndct_alertnotification_t entries.
 */
package dm.ndct;

import dm.DM_LIST_BASE_NODE_T;
import dm.DM_LIST_NODE_T;
import dm.OMG;

public class ndct_alert_t extends OMG {
	public ndct_hdr_t	hdr;
	public int			id;
	public String		name;

	public boolean		enabled;

	/* alert 条件 */
	public int			type;      /* 警报类型 */
	public int			errtype;   /* 错误级别 */
	public int			errcode;   /* 错误代码 */
	public int			delay_time; /* 延迟时间 */
	public String		addition_txt;

	public DM_LIST_NODE_T<ndct_alert_t>	link;
	public DM_LIST_BASE_NODE_T<ndct_alertnotification_t> lst_notifs;
}

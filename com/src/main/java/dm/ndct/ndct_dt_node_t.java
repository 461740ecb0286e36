/*
 * Date-time window with a start and an end, each given as a flag, a date and a time, and chained
 * through link.
 */
package dm.ndct;

import dm.DM_LIST_NODE_T;
import dm.OMG;
import dm.dm.dmdate;
import dm.dm.dmtime;

public class ndct_dt_node_t extends OMG {
	/* 日期+时间作为字段 */
	public int       start_flag;
	public dmdate      start_date;
	public dmtime      start_time;

	public int       end_flag;
	public dmdate      end_date;
	public dmtime      end_time;

	public DM_LIST_NODE_T<ndct_dt_node_t> link;
}

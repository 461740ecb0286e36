/*
 * Job record with id, name, enable flag, type and login, string create and modify times, email and
 * netsend notification settings, an auto-delete option and a 512-char description. It has its own
 * link, plus lists of steps, schedules and ndct_jobalert_t alert pairings.
 */
package dm.ndct;

import dm.DM_LIST_BASE_NODE_T;
import dm.DM_LIST_NODE_T;
import dm.OMG;

public class ndct_job_t   extends OMG {
	public ndct_hdr_t hdr;
	public int		id;   /* 作业ID */
	public String		name;

	/* 常规 */
	public boolean   enabled;  /* 作业是否启用 */
	public int type;		  /* 作业类型 */
	public int loginid;

	public String     create_time;
	public String     modify_time;

	/* 作业通知 */
	public boolean enable_email;
	public int 		email_operid;
	public int		email_type;
	public boolean enable_netsend;
	public int		netsend_operid;
	public int		netsend_type;

	/* 作业完成时自动删除作业 */
	public boolean autodel;
	public int		autodel_type;

	public char       describe[] = new char[512];

	public DM_LIST_NODE_T<ndct_job_t>  link;

	/* 作业步骤 */
	public DM_LIST_BASE_NODE_T<ndct_jobstep_t> 	lst_steps;

	/* 作业计划 */
	public DM_LIST_BASE_NODE_T<ndct_jobschedule_t>  lst_schedules;

	/* 作业和警报 */
	public DM_LIST_BASE_NODE_T<ndct_jobalert_t>     lst_alerts;
}

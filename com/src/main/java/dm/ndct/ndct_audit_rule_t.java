/*
 * Audit rule record keyed by user, schema, object and column ids, with operation and whenever
 * codes, allowed IP and date-time lists, a recording interval and count, and a list link.
 */
package dm.ndct;

import dm.DM_LIST_NODE_T;
import dm.OMG;

public class ndct_audit_rule_t extends OMG {
	public ndct_hdr_t	hdr;
	public int			id;
	public String		rulename;
	public int			userid;
	public int			schid;
	public int			objid;
	public int			colid;
	public int			operation;
	public int			whenever;

	public ndct_ip_list_t   allow_ip_list;
	public ndct_dt_list_t   allow_dt_list;

	public int	   interval;     /* 记录间隔 */
	public int	   times;        /* 记录次数 */
	
	public DM_LIST_NODE_T<ndct_audit_rule_t>	link;

	public int 		lock_id;
	public int  		n_used;
}

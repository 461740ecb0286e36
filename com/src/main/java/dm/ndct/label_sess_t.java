/*
 * Pairs a process id with its session tag value, chained into a list through link.
 */
package dm.ndct;

import dm.DM_LIST_NODE_T;
import dm.OMG;

public class label_sess_t extends OMG {
	public int	pid; /* 进程号 */
	
	public int	tag; /* 会话标签 */
	
	public DM_LIST_NODE_T<label_sess_t> link;
}

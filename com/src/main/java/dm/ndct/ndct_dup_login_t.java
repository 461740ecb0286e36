/*
 * Login entry for a server: address, port, login and password, state, last async time, heartbeat
 * interval and a thread exit flag, chained through link.
 */
package dm.ndct;

import dm.DM_LIST_NODE_T;
import dm.OMG;
import dm.dm.dmtime_t;

public class ndct_dup_login_t extends OMG {

	public dmtime_t async_time;
	
	public String		s_server;	
	public int			addr;		
	public int			port_num;
	public String		s_login;	
	public String		s_password;

	public int			state;
	
	public boolean 	snet_check_thrd_exit;

	public int			async_interval;				/*心跳间隔 */

	public DM_LIST_NODE_T<ndct_dup_login_t> 	link;
}

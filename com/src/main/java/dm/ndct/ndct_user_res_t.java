/*
 * Per-user limits as ints, covering sessions, idle and connect time, failed logins, password
 * lifetime, reuse, lock and grace, and CPU, memory and read use, plus a dmdt in lastast_locked.
 */
package dm.ndct;

import dm.OMG;
import dm.dm.dmdt;

public class ndct_user_res_t extends OMG {
	public int session_per_user ;
	public int connect_idle_time ;
	public int failed_login_attemps ;
	public int pwd_life_time ;
	public int pwd_reuse_time ;
	public int pwd_reuse_max ;
	public int pwd_lock_time ;
	public int pwd_grace_time ;
	public dmdt lastast_locked ;
	public int cpu_per_call ;
	public int cpu_per_session ;
	public int mem_space ;
	public int read_per_call ;
	public int read_per_session ;
	public int connect_time ;
}

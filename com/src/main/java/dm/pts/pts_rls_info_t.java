/*
 * Groups a using list, an into list with its flag, and an access level.
 */
package dm.pts;

import dm.OMG;
import dm.dm_lst_t;
import dm.npar.npar_exe_using_lst_t;

public class pts_rls_info_t extends OMG{
	public npar_exe_using_lst_t using_lst;
	public dm_lst_t into_lst;
	public boolean into_using_flag;
	public int access_lvl;
}

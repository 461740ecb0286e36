/*
 * User properties: pwd_policy and read_only_flag as ints, plus allow and deny lists of
 * ndct_ip_list_t and ndct_dt_list_t.
 */
package dm.ndct;

import dm.OMG;

public class ndct_user_prop_t extends OMG {
	public int	pwd_policy ;
	public int 	read_only_flag ;
	public ndct_ip_list_t allow_ip_list ;
	public ndct_ip_list_t not_allow_ip_list ;
	public ndct_dt_list_t allow_dt_list ;
	public ndct_dt_list_t not_allow_dt_list ;
}

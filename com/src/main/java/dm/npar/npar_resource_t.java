/*
 * Holds DDL info, a profile name and a list of limits, and is the base of npar_profile_stmt_t.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;

public class npar_resource_t extends OMG{
	public npar_ddl_info_t ddl_info;
	public String profile_name;
	public dm_lst_t limit_lst;
}

/*
 * Data holder for a proxy grant flag and proxy user name.
 */
package dm.npar;

import dm.OMG;

public class npar_alter_user_proxy_stmt_t extends OMG{
	public int grant_flag;
	public String proxy_username;
	
}

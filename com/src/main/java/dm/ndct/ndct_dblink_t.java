/*
 * Database link record with owner, public flag, db_type, login name and password, a 501-char
 * hostname buffer, port and a general flag.
 */
package dm.ndct;

import dm.OMG;

public class ndct_dblink_t extends OMG {
	public ndct_hdr_t	hdr;

	public int			 id;     //record id
	public String		 name;
	public int			 schid;
	
	public int			 uid;
	
	public boolean		 is_public;

	public int			db_type;  
	
	public String		login_name;
	public String		password;
	public char		hostname[] = new char[501];
	public int			port_num;

	public boolean		general_db_flag;
}

/*
 * Data holder with a tag, a name and a tablespace list.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;

public class npar_alter_ts_set_stmt_t extends OMG{
	public byte tag;
	public String name;
	public dm_lst_t ts_lst;
}

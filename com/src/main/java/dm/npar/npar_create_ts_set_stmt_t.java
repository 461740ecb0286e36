/*
 * Data holder pairing a name with the list ts_lst; it has no decode.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;

public class npar_create_ts_set_stmt_t extends OMG {
	public String name;
	public dm_lst_t ts_lst;
}

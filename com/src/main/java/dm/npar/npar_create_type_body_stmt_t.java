/*
 * Data holder carrying only the full_name list; it has no decode.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;

public class npar_create_type_body_stmt_t extends OMG {
	public dm_lst_t full_name;
}

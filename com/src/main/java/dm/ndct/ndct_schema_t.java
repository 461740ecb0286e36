/*
 * Record for one schema: uid, name, schid and an untyped list in lst_trigs.
 */
package dm.ndct;

import dm.OMG;
import dm.dm_lst_t;

public class ndct_schema_t extends OMG {
	public ndct_hdr_t hdr ;
	public int uid ;
	public String schname ;
	public int schid ;
	public dm_lst_t lst_trigs ;
}

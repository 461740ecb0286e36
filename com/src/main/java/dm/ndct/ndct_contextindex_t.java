/*
 * Context index record tying an index to a table column, with tiid, tpid, tnid and tdid ids,
 * segment type, sync flag, group, update time and validity.
 */
package dm.ndct;

import dm.OMG;
import dm.dm.dmtime_t;

public class ndct_contextindex_t extends OMG {
	public ndct_hdr_t   hdr;

	public String          name;
	public int          indexid;
	public int          schid;
	public int          tabid;
	public int          colid;
	
	public int          tiid;
	public int          tpid;
	public int          tnid;
	public int          tdid;
	
	public int          wseg_type;
	public int          sync_flg;
    public int          group_id;

	public dmtime_t       upd_timestamp;
	public boolean       is_valid;
}

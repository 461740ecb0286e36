/*
 * Column-bound object entry with name, tvid, schema, owner, colid, an untyped tv reference and
 * objid, chained through link.
 */
package dm.ndct;

import dm.DM_LIST_NODE_T;
import dm.OMG;

public class ndct_colobj_t extends OMG {
	public ndct_hdr_t hdr;
	
	public String		name;
	public int			tvid;
	public int			schid;

	public int		owner_id;
	public int			colid;
	public Object			tv;

	public int			objid;

	public DM_LIST_NODE_T<ndct_colobj_t>	link;
}

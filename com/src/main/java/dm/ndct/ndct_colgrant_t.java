/*
 * Column-level grant giving urid, tvid and colid, the privilege code, grantor and a grantable
 * flag, chained through link.
 */
package dm.ndct;

import dm.DM_LIST_NODE_T;
import dm.OMG;

public class ndct_colgrant_t extends OMG {
	public ndct_hdr_t	hdr;

	public int				urid;
	public int				tvid;
	public int				colid;
	
	public int 			priv;

	public int 	grantor;
	public boolean	grantable;

	public DM_LIST_NODE_T<ndct_colgrant_t>	link;
}

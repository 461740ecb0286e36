/*
 * Audit setting tying a user and a tvid to a type and a whenever code, chained through link.
 */
package dm.ndct;

import dm.DM_LIST_NODE_T;
import dm.OMG;

public class ndct_audit_t extends OMG{
	public ndct_hdr_t	hdr;
	public ndct_user_t  user;
	public int			tvid;
	public int			type;
	public int			whenever;

	public DM_LIST_NODE_T<ndct_audit_t>	link;
}

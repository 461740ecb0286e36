/*
 * Named data type record with a dtype code, length and precision, chained through link.
 */
package dm.ndct;

import dm.DM_LIST_NODE_T;
import dm.OMG;

public class ndct_dtype_t extends OMG {
	public ndct_hdr_t hdr;

	public String	name;
	public int	dtype;
	public int len;
	public int prec;

	public DM_LIST_NODE_T<ndct_dtype_t> link;
}

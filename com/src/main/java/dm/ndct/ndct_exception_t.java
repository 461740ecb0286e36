/*
 * Named exception with its error code, chained through link.
 */
package dm.ndct;

import dm.DM_LIST_NODE_T;
import dm.OMG;

public class ndct_exception_t extends OMG {
	public ndct_hdr_t hdr;

	public String except_name;
	public int     except_code; //该异常的错误代码

	public DM_LIST_NODE_T<ndct_exception_t>	link;
}

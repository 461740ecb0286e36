/*
 * Named ref cursor with its data type, chainable through link.
 */
package dm.ndct;

import dm.DM_LIST_NODE_T;
import dm.OMG;
import dm.dtype.dtype_t;

public class ndct_ref_cursor_t extends OMG {
	public String name ;
	public dtype_t dtype ;
	public DM_LIST_NODE_T<ndct_ref_cursor_t> link ;
}

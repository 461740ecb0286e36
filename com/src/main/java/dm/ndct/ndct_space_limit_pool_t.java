/*
 * Holds only the list of ndct_space_limit_t entries.
 */
package dm.ndct;

import dm.DM_LIST_BASE_NODE_T;
import dm.OMG;

public class ndct_space_limit_pool_t extends OMG {
	public DM_LIST_BASE_NODE_T<ndct_space_limit_t> lst_space_limits ;
}

/*
 * One space limit by id, with the limit and the amount used as ints, chainable through link.
 */
package dm.ndct;

import dm.DM_LIST_NODE_T;
import dm.OMG;

public class ndct_space_limit_t extends OMG {
	public int id ;
	public int space_limit ;
	public int space_used ;
	public DM_LIST_NODE_T<ndct_space_limit_t> link ;
}

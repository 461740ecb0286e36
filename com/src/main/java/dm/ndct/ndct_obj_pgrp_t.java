/*
 * Per-object entry keyed by schid and id that carries two lists, its policy groups and its context
 * policies, and chains to sibling entries through link, so an ndct_obj_pgrp_pool_t can hold many.
 */
package dm.ndct;

import dm.DM_LIST_BASE_NODE_T;
import dm.DM_LIST_NODE_T;
import dm.OMG;

public class ndct_obj_pgrp_t extends OMG {
	public int schid ;
	public int id ;
	/*	policy group lists	*/
	public DM_LIST_BASE_NODE_T<ndct_policy_group_t>  lst_pgrp ;
	/*	invoker's context policy list	*/
	public DM_LIST_BASE_NODE_T<ndct_context_policy_t> lst_ctxt ;
	public DM_LIST_NODE_T<ndct_obj_pgrp_t> link ;
}

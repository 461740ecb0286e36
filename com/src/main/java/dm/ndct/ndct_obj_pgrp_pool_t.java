/*
 * Pool made of a boolean flag and a list of per-object ndct_obj_pgrp_t entries.
 */
package dm.ndct;

import dm.DM_LIST_BASE_NODE_T;
import dm.OMG;

public class ndct_obj_pgrp_pool_t extends OMG {
	public boolean pgrp_flag ;
	public DM_LIST_BASE_NODE_T<ndct_obj_pgrp_t> lst_obj_pgrp ;
}

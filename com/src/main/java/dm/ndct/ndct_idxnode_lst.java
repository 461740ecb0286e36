/*
 * List head type for ndct_idxnode_t entries; it adds no members.
 */
package dm.ndct;

import dm.DM_LIST_BASE_NODE_T;

public class ndct_idxnode_lst extends DM_LIST_BASE_NODE_T<ndct_idxnode_t>{}

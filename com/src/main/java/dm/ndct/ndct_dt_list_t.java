/*
 * List head type for ndct_dt_node_t entries; it adds no members.
 */
package dm.ndct;

import dm.DM_LIST_BASE_NODE_T;

public class ndct_dt_list_t extends DM_LIST_BASE_NODE_T<ndct_dt_node_t>{}

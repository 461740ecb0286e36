/*
 * List head type for ndct_ip_node_t entries; it adds no members.
 */
package dm.ndct;

import dm.DM_LIST_BASE_NODE_T;

public class ndct_ip_list_t  extends DM_LIST_BASE_NODE_T<ndct_ip_node_t>{}

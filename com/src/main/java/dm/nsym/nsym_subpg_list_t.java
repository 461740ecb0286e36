/*
 * Typed list base for nsym_subpg_t nodes that adds no members.
 */
package dm.nsym;

import dm.DM_LIST_BASE_NODE_T;

public class nsym_subpg_list_t extends DM_LIST_BASE_NODE_T<nsym_subpg_t>{};

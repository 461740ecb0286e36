/*
 * List head type whose elements are ndct_arg_t entries; it adds no members.
 */
package dm.ndct;

import dm.DM_LIST_BASE_NODE_T;

public class ndct_arg_lst_t extends DM_LIST_BASE_NODE_T<ndct_arg_t> {}

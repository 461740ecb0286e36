/*
 * Named list type that fixes DM_LIST_BASE_NODE_T to ndct_package_sub_proc_t elements and adds no
 * members.
 */
package dm.ndct;

import dm.DM_LIST_BASE_NODE_T;

public class ndct_package_proc_lst_t extends DM_LIST_BASE_NODE_T<ndct_package_sub_proc_t> {
}

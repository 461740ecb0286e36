/*
 * Types the generic list base for nexp_inv_tmp_var_t items, adding nothing.
 */
package dm.nexp;

import dm.DM_LIST_BASE_NODE_T;

public class nexp_inv_tmp_var_lst_t extends DM_LIST_BASE_NODE_T<nexp_inv_tmp_var_t>{
}

/*
 * One temporary-variable entry: e_var, e_in, e_out, its original list node, and its own typed list
 * link.
 */
package dm.nexp;

import dm.DM_LIST_NODE_T;
import dm.OMG;
import dm.dm_lst_node_t;

public class nexp_inv_tmp_var_t extends OMG {
    public nexp_t e_var;
    public nexp_t e_in;
    public nexp_t e_out;
    public dm_lst_node_t org_node;
    public DM_LIST_NODE_T<nexp_inv_tmp_var_t> link;
}

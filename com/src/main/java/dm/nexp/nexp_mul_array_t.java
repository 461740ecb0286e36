/*
 * Holds PL/SQL and local declared types, a resolved ntype, an expression list, rank specifier,
 * initializer list, temporaries, object and string info lists and a sql_mode byte.
 */
package dm.nexp;

import dm.OMG;
import dm.dm_lst_t;
import dm.npar.npar_local_vtype_t;
import dm.npar.npar_plsql_datatype_t;
import dm.ntype.ntype_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class nexp_mul_array_t extends OMG {
    public npar_plsql_datatype_t plsql_datatype;
    public npar_local_vtype_t local_type;

    public ntype_t ntype;
    public dm_lst_t e_lst;
    public int opt_rank_specifier;
    public dm_lst_t opt_array_initializer;
    public nexp_inv_tmp_var_lst_t lst_tmp_vars;
    public dm_lst_t lst_obj_info;
    public dm_lst_t lst_str_info;
    public byte sql_mode;

    public String toString() {
        return doToString();
    }
    @Override
    protected int decode(pts_para_t pts_para) {
        // Passes false as the third argument to pts_util.pts_nexp_mul_array; unlike in
        // nexp_invocation_t, lst_tmp_vars is not allocated here and may be null.
        return pts_util.pts_nexp_mul_array(pts_para ,this ,false);
    }
}

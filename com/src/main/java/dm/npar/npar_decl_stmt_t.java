/*
 * Holds one parsed declaration statement, which may carry a variable list, a cursor or a type
 * declaration; decode passes the whole object to pts_util.pts_decl_stmt, and var_name_lst caches
 * its own rendered text.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_decl_stmt_t extends OMG {
    public int tag;

    // local var type
    public npar_local_vtype_t lvtype;

    public int n_rank;

    public dm_lst_t lt_int_lst;

    public dm_lst_t var_lst;

    public npar_decl_var_lst_t var_name_lst;

    public Object cursor;

    public npar_decl_plsql_type_t decl_plsql_type;

    // not null
    public boolean not_null_flag;

    public boolean start_with_struct;

    public String toString() {
        return this.doToString();
    }

    protected int decode(pts_para_t pts_para) {
        return pts_util.pts_decl_stmt(pts_para, this);
    }
}

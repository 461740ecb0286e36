/*
 * Holds a parsed DELETE statement with its target, current-row option, returning target, limit,
 * hints and error logging, plus table id lists and flags; decode hands the whole object to
 * pts_util.pts_delete_stmt and returns its status.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

/* delete statement */
public class npar_delete_stmt_t extends OMG {
    public Object from_tv;
    public npar_where_current_option_t where_current_option;
    public npar_return_into_obj_t return_into_obj;
    public boolean cvt_flag; //Flag for convert DML

    public int n_check_limit;

    public npar_top_option_t top_option; // limit option

    // hint
    public dm_lst_t hint_list;

    public boolean can_cvt_dml;

    public int base_tid; //ID OF BASE TABLE

    public dm_lst_t trun_hp_tid_lst;

    public dm_lst_t del_hp_tid_lst;

    // npar_log_errors_t
    public npar_log_errors_t log_errors;

    public String toString() {
        return this.doToString();
    }

    protected int decode(pts_para_t pts_para)
    {
        return pts_util.pts_delete_stmt(pts_para, this);
    }
}

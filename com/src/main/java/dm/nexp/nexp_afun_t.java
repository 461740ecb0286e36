/*
 * Holds a function expression with its partition list, ordering, windowing clause, user-defined
 * function data and flag fields. toString delegates to doToString, and decode passes this node to
 * pts_util.pts_nexp_afun_ex and returns its result.
 */
package dm.nexp;

import dm.OMG;
import dm.dm_lst_t;
import dm.npar.npar_afun_windowing_t;
import dm.npar.npar_order_by_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class nexp_afun_t extends OMG {
    public nexp_t fun_exp;
    public npar_order_by_t order_by;
    public int afun_type;
    public dm_lst_t part_by_lst;
    public npar_afun_windowing_t afun_win;
    public nexp_sfun_udf_t ud_func;
    public byte keep_flag;
    public boolean in_sel_item_flag;
    public boolean all_arg_is_const;
    public boolean in_rollup_flag;
    public int ignore_nulls_flag;
    public int first_last_flag;

    public String toString() {
        return doToString();
    }

    @Override
    protected int decode(pts_para_t pts_para) {
        return pts_util.pts_nexp_afun_ex(pts_para, this);
    }
}

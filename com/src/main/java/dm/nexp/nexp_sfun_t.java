/*
 * Holds a function type code, distinct flag, level, flags, a single arg and an args list, a keep
 * option, user-defined function data and a phase flag. decode forwards to
 * pts_util.pts_nexp_sfun_ex.
 */
package dm.nexp;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class nexp_sfun_t extends OMG {

    public int sfun_type;
    public boolean is_distinct;
    public int level;
    public int flag;
    public nexp_t arg;
    public dm_lst_t args_lst;
    public nexp_inv_keep_option_t keep_option;
    public nexp_sfun_udf_t ud_func;
    public int phase_flag;

    public String toString() {
        return doToString();
    }
    @Override
    protected int decode(pts_para_t pts_para) {
        return pts_util.pts_nexp_sfun_ex(pts_para, this);
    }
}

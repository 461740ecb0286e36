/*
 * Holds a type name list, constructor arguments, temporaries, a collection temporary, an untyped
 * class reference and a constructor int, all references starting null. decode forwards to
 * pts_util.pts_nexp_new_ex.
 */
package dm.nexp;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class nexp_new_t extends OMG {
    public dm_lst_t type_name;
    public nexp_argument_lst_t arg_lst;
    public nexp_inv_tmp_var_lst_t lst_tmp_vars;
    public nexp_t cltn_tmp_var;
    public java.lang.Object cls;
    public int constructor;

    public String toString() {
        return doToString();
    }
    @Override
    protected int decode(pts_para_t pts_para) {
        return pts_util.pts_nexp_new_ex(pts_para, this);
    }
}

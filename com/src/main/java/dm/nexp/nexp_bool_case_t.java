/*
 * Holds a list of boolean branches, an else expression and flags; decode passes the node to
 * pts_util.pts_nexp_bool_case and returns its result.
 */
package dm.nexp;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class nexp_bool_case_t extends OMG {
    public dm_lst_t bool_lst;
    public nexp_t else_e;
    public boolean nvl_flag;

    public nexp_t tmp_e;

    public String toString() {
        return doToString();
    }

    @Override
    protected int decode(pts_para_t pts_para) {
        return pts_util.pts_nexp_bool_case(pts_para, this);
    }
}

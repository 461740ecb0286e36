/*
 * Holds a grouping expression, an untyped id list, a validity flag, a char flag and a parent
 * expression; decode forwards to pts_util.pts_nexp_grouping.
 */
package dm.nexp;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class nexp_grouping_t extends OMG {
    public nexp_t grouping_exp;
    public java.lang.Object grouping_id_lst;
    public boolean is_valid;
    public char flag;
    public nexp_t parent;

    public String toString() {
        return doToString();
    }
    @Override
    protected int decode(pts_para_t pts_para) {
        return pts_util.pts_nexp_grouping(pts_para, this);
    }
}

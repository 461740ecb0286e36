/*
 * Holds untyped query_exp and nsel references, a rowid_refed_flag and an n_upd_set count; decode
 * forwards to pts_util.pts_nexp_query_exp and returns its result.
 */
package dm.nexp;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class nexp_query_exp_t extends OMG {
    public java.lang.Object query_exp;
    public java.lang.Object nsel;
    public boolean rowid_refed_flag;
    public int n_upd_set;

    public String toString() {
        return doToString();
    }

    @Override
    protected int decode(pts_para_t pts_para) {
        return pts_util.pts_nexp_query_exp(pts_para, this);
    }
}

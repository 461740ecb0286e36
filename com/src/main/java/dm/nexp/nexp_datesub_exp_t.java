/*
 * Pairs two expressions with an interval qualifier; decode forwards the node to
 * pts_util.pts_nexp_datesub_exp and returns its result.
 */
package dm.nexp;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class nexp_datesub_exp_t extends OMG {
    public nexp_t e1;
    public nexp_t e2;
    public nexp_interval_qualifier_t interval_qualifier;

    public String toString() {
        return doToString();
    }

    @Override
    protected int decode(pts_para_t pts_para) {
        return pts_util.pts_nexp_datesub_exp(pts_para, this);
    }
}

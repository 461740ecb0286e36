/*
 * Holds an interval's operator code, its text in v_str, its qualifier and a parent expression;
 * decode forwards to pts_util.pts_nexp_interval.
 */
package dm.nexp;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class nexp_interval_t extends OMG {
    public int op;
    public String v_str;
    public nexp_interval_qualifier_t interval_qualifier;

    public nexp_t parent;

    public String toString() {
        return doToString();
    }
    @Override
    protected int decode(pts_para_t pts_para) {
        return pts_util.pts_nexp_interval(pts_para, this);
    }
}

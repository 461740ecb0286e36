/*
 * Combines a tag, two reserved integers and up to two length options, double_length1 and
 * double_length2, each null until set. decode forwards to pts_util.pts_interval_qualifier and
 * returns its result.
 */
package dm.nexp;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class nexp_interval_qualifier_t extends OMG {
    public int tag;
    public int resvd1;
    public int resvd2;
    public nexp_double_length_option_t double_length1;
    public nexp_double_length_option_t double_length2;

    public String toString() {
        return doToString();
    }

    @Override
    protected int decode(pts_para_t pts_para) {
        return pts_util.pts_interval_qualifier(pts_para, this);
    }
}

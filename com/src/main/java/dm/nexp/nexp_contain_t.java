/*
 * Pairs two operand expressions, e1 and e2, with a type code; decode forwards the node to
 * pts_util.pts_nexp_contain and returns its result.
 */
package dm.nexp;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class nexp_contain_t extends OMG {
    public nexp_t e1;
    public nexp_t e2;
    public int type;

    public String toString() {
        return doToString();
    }
    @Override
    protected int decode(pts_para_t pts_para) {
        return pts_util.pts_nexp_contain(pts_para, this);
    }
}

/*
 * Joins two operands, e1 and e2, by operator code ops; decode forwards to pts_util.pts_nexp_op_exp
 * and returns its result.
 */
package dm.nexp;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class nexp_op_exp_t extends OMG {
    public nexp_t e1;
    public nexp_t e2;
    public int ops;

    public String toString() {
        return doToString();
    }
    @Override
    protected int decode(pts_para_t pts_para) {
        return pts_util.pts_nexp_op_exp(pts_para, this);
    }
}

/*
 * Holds a parameter's format byte, sequence number, name, param_t data and untyped literal-bind
 * and peer references. decode forwards to pts_util.pts_lit_param and returns its int result.
 */
package dm.nexp;

import dm.OMG;
import dm.ntype.param_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class nexp_sql_param_t extends OMG {
    public byte fmt;
    public int seq_no;
    public java.lang.String name;
    public param_t param;
    public java.lang.Object lit_bind;
    public java.lang.Object peer_param_exp;

    public String toString() {
        return doToString();
    }

    @Override
    protected int decode(pts_para_t pts_para) {
        return pts_util.pts_lit_param(pts_para, this);
    }
}

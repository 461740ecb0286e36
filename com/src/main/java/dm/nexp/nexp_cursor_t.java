/*
 * Keeps an untyped select_stmt reference with a fast_flag; decode forwards to
 * pts_util.pts_nexp_cursor and returns its int result.
 */
package dm.nexp;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class nexp_cursor_t extends OMG {
    public boolean fast_flag;
    public java.lang.Object select_stmt;

    public String toString() {
        return doToString();
    }

    @Override
    protected int decode(pts_para_t pts_para) {
        return pts_util.pts_nexp_cursor(pts_para, this);
    }
}

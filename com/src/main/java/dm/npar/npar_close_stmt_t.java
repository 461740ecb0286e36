/*
 * Holds a CLOSE statement node. decode passes it to pts_util.pts_close_stmt and returns that
 * call's code unchanged.
 */
package dm.npar;

import dm.OMG;
import dm.nexp.nexp_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_close_stmt_t extends OMG {

    public nexp_t full_cursor_name;
    public Object cursor_exp;

    public npar_close_stmt_t() {
        super();
    }

    public String toString() {
        return doToString();
    }

    protected int decode(pts_para_t pts_para) {
        return pts_util.pts_close_stmt(pts_para, this);
    }
}

/*
 * Holds a column constraint node with its name, action and enable flag. decode returns the code
 * from pts_util.pts_col_cons for this node.
 */
package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_col_cons_t extends OMG {

    public String cons_name;
    public npar_cons_act_t cons_act;
    public boolean enable_flag;

    public npar_col_cons_t() {
        super();
    }

    public String toString() {
        return doToString();
    }

    protected int decode(pts_para_t pts_para) {
        return pts_util.pts_col_cons(pts_para, this);
    }
}

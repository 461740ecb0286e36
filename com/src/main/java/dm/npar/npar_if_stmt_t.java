/*
 * Holds an IF statement's test, then-branch and else-branch, along with case_flag and a mode. It
 * passes the whole node to pts_util.pts_if_stmt to write it out.
 */
package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_if_stmt_t extends OMG {

    public Object if_test;
    public npar_stmt_t then_stmt;
    public npar_stmt_t else_stmt;
    public boolean case_flag;          /* is this npar_if_stmt_t from case expression ? */
    public int npar_mode;

    @Override
    public String toString() {
        return doToString();
    }

    @Override
    protected int decode(pts_para_t pts_para) {

        return pts_util.pts_if_stmt( pts_para, this);
    }
}

/*
 * Holds a parsed loop with its test, body, and break and continue lists; decode hands the whole
 * object to pts_util.pts_do_stmt.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_do_stmt_t extends OMG {
    public Object do_test;

    // npar_stmt_t/null
    public npar_stmt_t stmt; // 循环体语句

    public dm_lst_t breaks;
    public dm_lst_t continues;

    public int npar_mode;

    public String toString() {
        return this.doToString();
    }

    protected int decode(pts_para_t pts_para)
    {
        return pts_util.pts_do_stmt(pts_para, this);
    }
}

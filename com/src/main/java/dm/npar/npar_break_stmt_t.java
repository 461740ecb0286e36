/*
 * Holds a break or exit node with its try list, target statement and label. The constructor starts
 * lst_trys as a new list, and decode passes this node to pts_util.pts_break_stmt.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_break_stmt_t extends OMG {

    public boolean isExit;
    public dm_lst_t lst_trys;
    public npar_stmt_t break_to;
    public Object label_name;

    public npar_break_stmt_t() {
        super();
        lst_trys = new dm_lst_t();
    }

    public String toString() {
        return doToString();
    }

    protected int decode(pts_para_t pts_para) {
        return pts_util.pts_break_stmt(pts_para, this);
    }
}

/*
 * Holds a labelled statement with its label name, the statement, a command entry, a goto list and
 * a mode. It writes them through pts_util.pts_label_stmt.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.dmcode_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_label_stmt_t extends OMG  {
    public String label_name;
    public npar_stmt_t stmt;
    public Object cmd_entry;
    public dm_lst_t gotos;
    public int  npar_mode;

    @Override
    public String toString() {
        return doToString();
    }

    @Override
    protected int decode(pts_para_t pts_para) {
        // A fresh dmcode_t is made on each call and is not kept after it returns.
        return pts_util.pts_label_stmt( pts_para, this, new dmcode_t() ) ;
    }
}

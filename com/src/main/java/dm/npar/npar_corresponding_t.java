/*
 * Holds a column list and turns it into text by passing this node to pts_util.pts_corresponding.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_corresponding_t extends OMG {

    public dm_lst_t col_lst;

    public npar_corresponding_t() {
        super();
    }

    public String toString() {
        return doToString();
    }

    protected int decode(pts_para_t pts_para) {
        return pts_util.pts_corresponding(pts_para, this);
    }
}

/*
 * Carries a statistics hint for one table, given by name and by id, with a long bt_card value. It
 * renders through pts_util.pts_hint_stat.
 */
package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_hint_stat_unit_t extends OMG {
    public String bt_name;       /* table name */
    public int tid;                 /* table id */
    public long bt_card;
    
    @Override
    public String toString() {
        return doToString();
    }

    @Override
    protected int decode(pts_para_t pts_para) {
        return pts_util.pts_hint_stat(pts_para, this);
    }
}

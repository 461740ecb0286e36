/*
 * Carries an index hint naming one table and one index, with no_index choosing between the two
 * hint forms. It renders through pts_util.pts_hint_index.
 */
package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_hint_index_unit_t extends OMG {
    public String bt_name;
    
    public String idx_name;
    
    public boolean no_index;        /* true - NO_INDEX, false - INDEX */
    
    @Override
    public String toString() {
        return doToString();
    }

    @Override
    protected int decode(pts_para_t pts_para) {
        return pts_util.pts_hint_index(pts_para, this);
    }
}

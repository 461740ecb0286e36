/*
 * Holds a join order hint as two arrays of eight slots each, one of relation names and one of
 * reload numbers, with n_rels beside them. It renders through pts_util.pts_hint_join_order.
 */
package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_hint_join_order_t extends OMG {
  
    public String[] rel_name_arr = new String[8];
    public int[] rel_no_arr = new int[8];                  /* the order of reload number */
    public int n_rels;
    
    @Override
    public String toString() {
        return doToString();
    }

    @Override
    protected int decode(pts_para_t pts_para) {
        return pts_util.pts_hint_join_order(pts_para, this);
    }
}

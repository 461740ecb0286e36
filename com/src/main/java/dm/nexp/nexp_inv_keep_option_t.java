/*
 * Holds a flag byte, an order_by list and keep_within_flag; decode hands the node to
 * pts_util.pts_nexp_inv_keep_option and returns its int result.
 */
package dm.nexp;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class nexp_inv_keep_option_t extends OMG {
    public byte flag;
    public dm_lst_t order_by;
    public boolean keep_within_flag;

    public String toString() {
        return doToString();
    }

    @Override
    protected int decode(pts_para_t pts_para) {
        return pts_util.pts_nexp_inv_keep_option(pts_para, this);
    }
}

/*
 * Holds three long-valued fields of a join hint and passes the whole object to
 * pts_util.pts_hint_join to write it into the output text.
 */
package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_hint_join_t extends OMG {
    
    public long nth_pmt;
    
    public long nth_cata_num;
    
    public long nth_flt_state;
    
    @Override
    public String toString() {
        return doToString();
    }

    @Override
    protected int decode(pts_para_t pts_para) {
        return pts_util.pts_hint_join(pts_para, this);
    }
}

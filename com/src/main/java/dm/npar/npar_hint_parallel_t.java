/*
 * Pairs a table name with a long degree value for one parallel hint and renders it through
 * pts_util.pts_hint_parallel.
 */
package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_hint_parallel_t extends OMG {
    
    public String table_name;
    
    public long n_degree;
    
    @Override
    public String toString() {
        return doToString();
    }

    @Override
    protected int decode(pts_para_t pts_para) {
        return pts_util.pts_hint_parallel(pts_para, this);
    }
}

/*
 * Holds a hierarchical query clause: a nocycle flag, the connect and start-with conditions, and
 * whether start-with comes first. It hands itself to pts_util.pts_cnntb_clause_null for rendering.
 */
package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_hierarchical_query_clause_t extends OMG {
    public boolean nocycle_flag;
    public Object connect_search_condition;
    public Object start_with_condition;
    public boolean start_with_is_before = true;

    @Override
    public String toString() {

        return doToString() ;
    }

    @Override
    protected int decode(pts_para_t pts_para) {
        return pts_util.pts_cnntb_clause_null( pts_para, this);
    }
}

package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

/**
 * Join method hint between a left table and a right table or index; r_rel_no holds either a reload
 * number or an index tid, depending on r_bt_or_idx_name.
 */
public class npar_hint_join_method_unit_t extends OMG {
    /**
     * Method code is passed through unchanged to pts_hint_join_method.
     */
    public int join_method;
    
    public String l_bt_name;
    
    public String r_bt_or_idx_name;
    
    public int l_rel_no;           /* left base table reload number */
    
    public int r_rel_no;           /* right base table reload number or right index tid */
    
    public boolean no_join;            /* if is 'true' it means NO_USE_*, otherwise USE_*  */
    
    @Override
    public String toString() {
        return doToString();
    }

    @Override
    protected int decode(pts_para_t pts_para) {
        return pts_util.pts_hint_join_method(pts_para, this);
    }
}

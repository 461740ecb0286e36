/*
 * Carries one hint made of a base table name, a four-slot column-name array with n_col_name beside
 * it, and a reload number. It renders through pts_util.pts_hint_first.
 */
package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_hint_first_unit_t extends OMG {

    public String bt_name;
    /**
     * Fixed at four slots; the count of names is kept separately in n_col_name.
     */
    public String[] col_name_arr = new String[4];
    public int n_col_name;
    public int rel_no;               /* base table reload number */
    
    @Override
    public String toString() {
        return doToString();
    }

    @Override
    protected int decode(pts_para_t pts_para) {
        return pts_util.pts_hint_first(pts_para, this);
    }

}

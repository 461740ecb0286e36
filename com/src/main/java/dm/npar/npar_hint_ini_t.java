/*
 * Carries one hint entry identified by ini_index, whose value sits in either v_ulint or v_double
 * depending on is_ulint. It renders through pts_util.pts_hint_ini.
 */
package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_hint_ini_t extends OMG  {
    public int ini_index;
    public long  v_ulint;
    public double v_double;
    public boolean is_ulint;      /* true - unsigned long value, false - double value */
    
    @Override
    public String toString() {
        return doToString();
    }

    @Override
    protected int decode(pts_para_t pts_para) {
        return pts_util.pts_hint_ini(pts_para, this);
    }
}

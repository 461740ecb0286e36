/*
 * Holds a reference name, a column name and a colonable flag; decode forwards to
 * pts_util.pts_nexp_trig_name_ref and returns its result.
 */
package dm.nexp;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class nexp_trig_name_ref_t extends OMG {
    public java.lang.String ref_name;
    public java.lang.String col_name;
    public boolean colonable;

    public String toString() {
        return doToString();
    }
    @Override
    protected int decode(pts_para_t pts_para) {
        return pts_util.pts_nexp_trig_name_ref(pts_para, this);
    }
}

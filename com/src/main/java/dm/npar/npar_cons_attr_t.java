/*
 * Holds the deferrable and check_time values of a constraint and turns them into text through
 * pts_util.pts_constraint_attributes.
 */
package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_cons_attr_t extends OMG {

    public int deferrable;
    public int check_time;

    public npar_cons_attr_t() {
        super();
    }

    public String toString() {
        return doToString();
    }

    protected int decode(pts_para_t pts_para) {
        return pts_util.pts_constraint_attributes(pts_para, this);
    }
}

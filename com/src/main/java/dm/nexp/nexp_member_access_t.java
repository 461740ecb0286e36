/*
 * Holds a base expression, a member name, untyped class and field references, a temporary value
 * and a parent expression; decode forwards to pts_util.pts_nexp_member_access.
 */
package dm.nexp;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class nexp_member_access_t extends OMG {
    public nexp_t e;
    public String member_name;
    public Object cls_fld;
    public Object cls;
    public nexp_t tmp_var_val;
    public nexp_t parent;

    public String toString() {
        return doToString();
    }

    @Override
    protected int decode(pts_para_t pts_para) {
        return pts_util.pts_nexp_member_access(pts_para, this);
    }
}

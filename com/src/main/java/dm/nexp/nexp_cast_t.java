/*
 * Describes a conversion of expression e to a declared datatype, with its resolved ntype and flags
 * such as is_explicit and isConvert. decode forwards to pts_util.pts_nexp_cast.
 */
package dm.nexp;

import dm.OMG;
import dm.ntype.ntype_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class nexp_cast_t extends OMG {
    public nexp_t e;
    public nexp_datatype_t datatype;
    public boolean is_explicit;
    public boolean not_pts_flag;
    public int ops_flag;
    public boolean isConvert;
    public ntype_t ntype;

    public String toString() {
        return doToString();
    }
    @Override
    protected int decode(pts_para_t pts_para) {
        return pts_util.pts_nexp_cast(pts_para, this);
    }
}

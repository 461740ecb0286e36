/*
 * Holds the case operand, a when list, an else expression, a decode_flag and the comparison type
 * cmp_ntype; decode forwards to pts_util.pts_nexp_simple_case.
 */
package dm.nexp;

import dm.OMG;
import dm.dm_lst_t;
import dm.ntype.ntype_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class nexp_simple_case_t extends OMG {
    public nexp_t case_e;
    public dm_lst_t when_lst;
    public nexp_t else_e;
    public boolean decode_flag;
    public ntype_t cmp_ntype;

    public String toString() {
        return doToString();
    }
    @Override
    protected int decode(pts_para_t pts_para) {
        return pts_util.pts_nexp_simple_case(pts_para, this);
    }
}

/*
 * Holds a base expression e, an expression list e_lst, a temporary variable value and a parent
 * nexp_t reference. decode forwards to pts_util.pts_nexp_element_access and returns its result.
 */
package dm.nexp;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class nexp_element_access_t extends OMG {
    public nexp_t e;
    public dm_lst_t e_lst;
    public nexp_t tmp_var_val;
    public nexp_t parent;

    public String toString() {
        return doToString();
    }

    @Override
    protected int decode(pts_para_t pts_para) {
        return pts_util.pts_nexp_element_access(pts_para, this);
    }

    public nexp_element_access_t() {
        super();
    }
}

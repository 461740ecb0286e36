/*
 * List of declared variables that renders itself once and keeps the result in its own pts_para:
 * the first toString decodes through pts_util.pts_id_var_list, and later calls return the stored
 * text.
 */
package dm.npar;

import dm.DM_LIST_BASE_NODE_T;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_decl_var_lst_t extends DM_LIST_BASE_NODE_T<npar_decl_var_t> {
    public pts_para_t pts_para = new pts_para_t();

    public String toString() {
        int code;

        if (pts_para.parsed) {
            return pts_para.dmstr.toString();
        }

        code = decode(pts_para);

        // -3528 empties the output and yields ""; other negatives go to pts_exception and return
        // null, leaving parsed false.
        if (code < 0) {
            // -3528: 输出置空
            if (code == -3528)
            {
                pts_para.dmstr.lst.count = 0;
                pts_para.dmstr.lst.start = null;
                pts_para.dmstr.lst.end = null;
            } else {
                pts_exception(code);
                return null;
            }
        }

        pts_para.parsed = true;

        if (code == -3528) {
            return "";
        }

        return pts_para.dmstr.toString();
    }

    protected int decode(pts_para_t pts_para) {
        return pts_util.pts_id_var_list(pts_para, this);
    }
}

/*
 * Renders DISCONNECT followed by option, which decode casts to String, so a non-String option
 * throws ClassCastException; decode returns 0.
 */
package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

/* disconnect statement */
public class npar_disconnect_stmt_t extends OMG {
    public Object option;

    public String toString() {
        return this.doToString();
    }

    protected int decode(pts_para_t pts_para) {
        int code = 0;
        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " DISCONNECT ");
        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, (String)option);
        return code;
    }
};

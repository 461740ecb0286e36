/*
 * Writes CONNECT, user_name and pwd_info's toString text, separated by single spaces, in one
 * append. decode always returns 0.
 */
package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_connect_stmt_t extends OMG {

    public String user_name;
    public npar_pwd_info_t pwd_info;

    public npar_connect_stmt_t() {
        super();
    }

    public String toString() {
        return doToString();
    }

    protected int decode(pts_para_t pts_para) {
        int code = 0;

        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "CONNECT " + user_name + " " + pwd_info.toString());
        return code;
    }
}

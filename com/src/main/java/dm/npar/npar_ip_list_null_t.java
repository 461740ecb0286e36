/*
 * Writes an ALLOW_IP or NOT_ALLOW_IP clause, followed by a comma-separated list of double-quoted
 * entries or NULL when no list is set.
 */
package dm.npar;

import com.norrolix.common.util.StringUtil;

import dm.OMG;
import dm.dm_lst_node_t;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_ip_list_null_t extends OMG {
    public int tag;
    public dm_lst_t ip_lst;
    public boolean isNot ;

    @Override
    public String toString() {
        return doToString();
    }

    @Override
    protected int decode(pts_para_t pts_para) {
        int code = 0;
        dm_lst_node_t  lstn;
        if (isNot )
            pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, "NOT_ALLOW_IP "  );
        else
            pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, "ALLOW_IP "  );
        // A null list gives "ALLOW_IP  NULL ". A list of a and b gives ALLOW_IP "a", "b". A
        // non-null empty list writes nothing after the keyword.
        if (ip_lst != null) {
            lstn = (dm_lst_node_t)  DM_LIST_GET_FIRST((ip_lst));
            while (lstn != null) {
               // Each entry passes through StringUtil.processDoubleQuoteOfName before being
               // wrapped in double quotes.
               pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr,
                       "\"" + StringUtil.processDoubleQuoteOfName(lstn.data.toString()) + "\"");
                // Advancing before the check lets the separator be written only when another entry
                // follows, so no trailing comma appears.
                lstn = (dm_lst_node_t) DM_LIST_GET_NEXT(lstn);
                if (lstn != null)
                    pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, ", "  );
            }
        }
        else {
            pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " NULL "  );
        }
        return(code);
    }
}

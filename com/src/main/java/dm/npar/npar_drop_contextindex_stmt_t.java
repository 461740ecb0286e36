/*
 * Renders DROP CONTEXT INDEX, optionally IF EXISTS, then the index name, ON and the table name,
 * appending each piece in turn; it returns the status of the qualified-name helper, the only step
 * that reports one.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_drop_contextindex_stmt_t extends OMG {
    public String index_name;

    public dm_lst_t full_table_name;

    // 是否有 IF EXISTS
    public boolean if_exists_flag;

    public String toString() {
        return this.doToString();
    }

    protected int decode(pts_para_t pts_para)
    {
        int code = 0;
        // IF EXISTS is written only when if_exists_flag is set.
        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "DROP CONTEXT INDEX ");
        if (if_exists_flag) {
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "IF EXISTS ");
        }
        // The index name is appended as the raw string, while the table name goes through
        // pts_qualified_name.
        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, index_name);
        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " ON ");
        code = pts_util.pts_qualified_name(pts_para, full_table_name);
        return code;
    }
}

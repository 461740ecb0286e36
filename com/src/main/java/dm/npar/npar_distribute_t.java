/*
 * Renders a DISTRIBUTED clause by switching on type. The hash, range and list branches write the
 * column list in parentheses through pts_column_list, and range and list then add a second
 * parenthesised group from pts_distribute_act_list. A failing helper returns its code at once,
 * leaving the partial text in the buffer.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_distribute_t extends OMG {
    public int type; // 0 randomly, 1 hash, 2 range, 3 list, 4 fully

    public dm_lst_t column_lst; // only hash, range, list used
    public dm_lst_t act_lst; // only range, list used
    /**
     * Defaults to true, so a random distribution prints RANDOMLY unless a caller clears the flag,
     * in which case only DISTRIBUTED is written.
     */
    public boolean has_kw_randomly = true; // only randomly used!!!
    public String toString() {
        return this.doToString();
    }

    protected int decode(pts_para_t pts_para) {
        int code = 0;
        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "DISTRIBUTED ");
        switch (type) {
            case 0:
                if (has_kw_randomly == true) {
                    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " RANDOMLY");
                }

                break;
            case 1:
                pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " BY HASH (");
                // For type 1 the output is "DISTRIBUTED " then " BY HASH (", so two spaces
                // separate the keywords, then the columns and a closing parenthesis.
                code = pts_util.pts_column_list(pts_para, column_lst);
                if (!DM_SUCCESS(code)) {
                    return code;
                }
                pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, ")");
                break;
            case 2:
                pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " BY RANGE (");
                code = pts_util.pts_column_list(pts_para, column_lst);
                if (!DM_SUCCESS(code)) {
                    return code;
                }
                pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, ")");
                // The range entries follow directly after the column parentheses, giving BY RANGE
                // (columns)(entries); list works the same way.
                pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "(");
                code = pts_util.pts_distribute_act_list(pts_para, act_lst);
                if (!DM_SUCCESS(code)) {
                    return code;
                }
                pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, ")");
                break;
            case 3:
                pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " BY LIST (");
                code = pts_util.pts_column_list(pts_para, column_lst);
                if (!DM_SUCCESS(code)) {
                    return code;
                }
                pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, ")");
                pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "(");
                code = pts_util.pts_distribute_act_list(pts_para, act_lst);
                if (!DM_SUCCESS(code)) {
                    return code;
                }
                pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, ")");
                break;
            case 4:
                pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " FULLY");
                break;
            // Any unknown type leaves just DISTRIBUTED and returns 0.
            default:
                break;
        }

        // Returns the last helper status for types 1 to 3, and 0 for the other types.
        return code;
    }
}

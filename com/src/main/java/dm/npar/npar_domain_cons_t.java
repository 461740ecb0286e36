/*
 * Renders one domain constraint: a CONSTRAINT name is written only when the name list is non-null,
 * followed by the action from pts_column_constraint_action. A failed name returns before the
 * action is written.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_domain_cons_t extends OMG {
    // 约束名, 可为空
    public dm_lst_t full_domain_cons_name;
    // 约束动作
    public npar_cons_act_t cons_act;

    public String toString() {
        return this.doToString();
    }

    protected int decode(pts_para_t pts_para)
    {
        int code = 0;

        if (full_domain_cons_name != null) {
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "CONSTRAINT ");
            code = pts_util.pts_qualified_name(pts_para, full_domain_cons_name);

            if (!DM_SUCCESS(code)) {
                return code;
            }
        }

        code = pts_util.pts_column_constraint_action(pts_para, cons_act);
        return code;
    }
};

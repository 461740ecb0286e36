/*
 * Holds one distribution entry with an instance name, an expression list and two flags, and
 * renders it through pts_util.pts_distribute_act.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_distribute_act_t extends OMG {
    public String inst_name;
    public dm_lst_t exp_list;
    public boolean include_high_flag;
    public boolean isRange;

    public String toString() {
        return this.doToString();
    }

    protected int decode(pts_para_t pts_para) {
        return pts_util.pts_distribute_act(pts_para, this);
    }
}

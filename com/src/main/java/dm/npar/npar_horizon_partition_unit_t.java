/*
 * Holds one partition or subpartition definition, made of a name, a bound expression list, a
 * high-bound inclusion flag, storage options and a nested subpartition description. decode writes
 * it back as text.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_horizon_partition_unit_t extends OMG {
    public String part_name;
    public dm_lst_t exp_list;
    public boolean include_high_flag;
    public dm_lst_t storage_list;
    public npar_subpartition_desc_t subpartition_desc;

    public int type;
    
    public boolean no_lock;
    public boolean is_subpartition;
    
    @Override
    public String toString() {
        return doToString();
    }
    
    /**
     * is_subpartition picks the writer: true goes to pts_subpartition and false to pts_partition,
     * and each receives this same object.
     */
    @Override
    protected int decode(pts_para_t pts_para) {
        if (is_subpartition) {
            return pts_util.pts_subpartition(pts_para, this);
        } else {
            return pts_util.pts_partition(pts_para, this);
        }
    }
}

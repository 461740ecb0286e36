/*
 * Holds a join between table sources: a tag, two from nodes, a plain table, a nested joined table,
 * the join type and hint, the join condition and the partition keys. It passes itself to
 * pts_util.pts_joined_table to be written out.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_node_t;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_joined_table_t  extends OMG {
    public int tag;

    public dm_lst_node_t from_tv;

    public dm_lst_node_t from_tv2;

    public npar_normal_tv_t normal_tv;

    public npar_joined_table_t joined_table;

    public int join_type;

    public int join_hint;

    public npar_qualified_joinspec_t qualified_joinspec;

    public dm_lst_t partition_keys;

    @Override
    public String toString() {
        return doToString();
    }

    @Override
    protected int decode(pts_para_t pts_para) {
        return pts_util.pts_joined_table(pts_para, this);
    }
}

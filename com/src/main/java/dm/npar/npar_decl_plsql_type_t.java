/*
 * Holds the pieces of a user-defined type declaration; decode renders it by passing the whole
 * object to pts_util.pts_plsql_type_def and returning that status, and toString defers to the
 * inherited doToString.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

// 自定义类型
public class npar_decl_plsql_type_t extends OMG {
    public int tag;

    // 自定义类型的名字
    public String name;

    public dm_lst_t rec_item_def_list;

    public npar_plsql_datatype_t plsql_datatype;

    // typename index by
    public npar_plsql_datatype_t plsql_datatype_index_by;

    public int n_rank;

    // not null
    public boolean not_null_flag;

    public boolean with_hdr;

    public String toString() {
        return this.doToString();
    }

    protected int decode(pts_para_t pts_para) {
        return pts_util.pts_plsql_type_def(pts_para, this);
    }
}

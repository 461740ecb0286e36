/*
 * Holds the parsed parts of a cursor declaration as a subtype of npar_local_vtype_t; decode hands
 * the whole object to pts_util.pts_cursor_decl and returns its status.
 */
package dm.npar;

import dm.dm_lst_t;
import dm.nexp.nexp_t;
import dm.pts.pts_para_t;
import dm.pts_util;

/* cursor declaration */
public class npar_cursor_decl_t extends npar_local_vtype_t {

    public String cursor_name;
    public Object without_into_select;
    public Object joined_table;
    public Object cursor_sym;
    public Object param_def_list;
    public Object plsql_datatype;
    public Object sub_tbl;
    public nexp_t e_var;
    public dm_lst_t attr_lst;
    public boolean is_for_joined_table;

    public String toString() {
        return this.doToString();
    }

    protected int decode(pts_para_t pts_para) {
        return pts_util.pts_cursor_decl(pts_para, this);
    }
};

/*
 * Holds the parsed parts of a type-creation statement; decode hands the whole object to
 * pts_util.pts_ctype_stmt and returns that status unchanged, and toString defers to the inherited
 * doToString.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_create_type_stmt_t extends OMG {
    public npar_ddl_info_t ddl_info = new npar_ddl_info_t();

    public int tag;

    public boolean replace_option;

    public dm_lst_t full_name;

    public npar_decl_plsql_type_t plsql_type_def;

    public boolean with_encryption;

    public boolean for_compile;

    public String toString() {
        return this.doToString();
    }

    protected int decode(pts_para_t pts_para) {
        int code = pts_util.pts_ctype_stmt(pts_para, this);
        return code;
    }
}

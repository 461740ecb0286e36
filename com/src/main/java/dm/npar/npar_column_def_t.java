/*
 * Holds a column definition node: name, data type, default, identity, constraints, encryption,
 * storage, character set, collation, type text, comment and compression. decode leaves all the
 * writing to pts_util.pts_column_def and returns its code.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_column_def_t extends OMG {

    public int tag;

    public String col_name;
    public Object datatype;
    public Object default_exp;
    public npar_identity_t identity_clause;
    public dm_lst_t col_cons_list;
    public npar_cons_attr_t cons_attr;
    public npar_encrypt_t encrypt_clause;
    public dm_lst_t storage_list;
    public dm_lst_t charset_name_lst;
    public dm_lst_t cllt_name_lst;
    public String type_str;
    public String comment;
    public npar_compress_tag_t compress_clause;

    public npar_column_def_t() {
    	super();
    }

    public String toString() {
        return doToString();
    }

    protected int decode(pts_para_t pts_para) {
        return pts_util.pts_column_def(pts_para, this);
    }
}

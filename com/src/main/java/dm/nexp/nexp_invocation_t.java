/*
 * Describes a call: the callee expression e, its argument list, temporaries, untyped schema and
 * method references, keep and within clauses, dblink data and flags. decode calls
 * pts_util.pts_nexp_invocation with false as its third argument.
 */
package dm.nexp;

import dm.OMG;
import dm.ndct.ndct_dblink_t;
import dm.npar.npar_keep_clause_t;
import dm.npar.npar_within_clause_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class nexp_invocation_t extends OMG {
    public nexp_t e;
    /**
     * args and lst_tmp_vars are built at construction, so they are never null on a new node; the
     * other references start null.
     */
    public nexp_argument_lst_t args = new nexp_argument_lst_t();
    public nexp_inv_tmp_var_lst_t lst_tmp_vars = new nexp_inv_tmp_var_lst_t();
    public char pha_flag;
    public java.lang.Object sch;
    public java.lang.Object method;
    public nexp_t o;
    public int offset;
    public int av_flag;
    public npar_keep_clause_t keep_clause;
    public npar_within_clause_t within_clause;
    public String dblink_name;
    public ndct_dblink_t ndct_dblnk;
    public boolean in_cnntb_flag;
    public boolean is_pullup;
    public boolean overlap_placing;
    public char inv_type;
    public String org_sql;

    public String toString() {
        return doToString();
    }
    @Override
    protected int decode(pts_para_t pts_para) {
        return pts_util.pts_nexp_invocation(pts_para, this, false);
    }
}

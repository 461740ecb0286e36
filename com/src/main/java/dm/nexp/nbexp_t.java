/*
 * Holds one boolean-expression node: a type code, flag bytes, join table-variable references and
 * an info holder whose fields point to sub-nodes of many shapes. toString delegates to the
 * inherited doToString, and decode hands this node to pts_util.pts_nbexp and returns its int
 * result.
 */
package dm.nexp;

import dm.OMG;
import dm.dm_lst_t;
import dm.nsym.nsym_tvnode_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class nbexp_t extends OMG {
    public int type;

    public nbexp_struct$info info;
    public byte pha_flag;
    public byte batchable_fv;
    public byte transclose_gen;
    public int n_parenthesis;
    public java.lang.Object op_lst;
    public nsym_tvnode_t plus_join_inner_tv;
    public nsym_tvnode_t plus_join_outer_tv;
    public nbexp_tvinfo_t tv_info;
    public int gen_by_rq;
    public int gen_by_ops;
    public int info_bits;

    /**
     * Allocates info up front so callers can set its fields without a null check; every field
     * inside it starts null or false.
     */
    public nbexp_t() {
        super();
        this.info = new nbexp_struct$info();
    }

    public String toString() {
        return doToString();
    }

    @Override
    protected int decode(pts_para_t pts_para) {
        return pts_util.pts_nbexp(pts_para, this);
    }

    public static class nbexp_struct$info {
        public boolean lit;
        public nbexp_contains_t contains;
        public dm_lst_t lst_subs;
        public nbexp_t b;
        public nbexp_subquery_t subquery;
        public nbexp_lst_subquery_t lst_subquery;
        public nbexp_lst_lsts_t lst_lsts;
        public nbexp_exp_lst_t exp_lst;
        public nbexp_ops_exp_t ops_exp;
        public nbexp_between_t between;
        /**
         * Links back to the value-expression type, whose own info.b points to an nbexp_t, so the
         * two kinds of node can nest in each other.
         */
        public nexp_t e;
        public nbexp_like_t like;
        public nbexp_row_like_t row_like;
    }
}

/*
 * Represents one value-expression node: common header fields such as type code, ntype, flags,
 * parenthesis count, join table-variable references and dblink name, plus an info holder whose
 * fields reach sub-nodes of many shapes, from operators, casts and cases to invocations and
 * literal values. The constructor fills ntype and info, copy_to duplicates the header into another
 * node by reference, toString uses the inherited doToString, and decode hands the node to
 * pts_util.pts_nexp. info.b and nbexp_t's info.e let value and boolean nodes nest in each other.
 */
package dm.nexp;

import dm.OMG;
import dm.dm.dm_interval_dt_t;
import dm.dm.dm_interval_ym_t;
import dm.dm.dmbin_t;
import dm.dm.dmtime_t;
import dm.dm.xdec_t;
import dm.dm_lst_t;
import dm.nblob.nblob_t;
import dm.nblob.ntext_t;
import dm.nsym.nsym_tvnode_t;
import dm.ntype.ntype_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class nexp_t extends OMG {
    public int info_bits;
    public int type;
    public ntype_t ntype;
    public byte pha_flag;
    public byte batchable_fv;

    public boolean out_join_hint;
    public boolean has_sql;

    public java.lang.Object op_lst;
    public String const_str;
    public int const_imd_flag;
    public int n_parenthesis;
    public nsym_tvnode_t plus_join_inner_tv;
    public nsym_tvnode_t plus_join_outer_tv;
    public nexp_t org_nexp;
    public boolean has_null_flag;
    public String dblink_name;
    public boolean lid_flag;

    public nexp_struct$info info;
    public int height;
    public int gen_by_rq;

    /**
     * Allocates ntype and info so a fresh node never has them null; info in turn pre-allocates
     * member_access.
     */
    public nexp_t() {
        super();
        this.ntype = new ntype_t();
        this.info = new nexp_struct$info();
    }

    public String toString() {
        return doToString();
    }

    /**
     * The constructor fills only member_access; every other field starts null, zero or false, so
     * code reading a branch has to check the field it expects.
     */
    public static class nexp_struct$info {

        public nexp_op_exp_t op_exp;
        public nexp_t e;
        public nexp_datesub_exp_t datesub_exp;
        public nexp_simple_case_t simple_case;
        public nexp_bool_case_t bool_case;
        public String v_str;
        public int v_int;
        public dmbin_t v_bin;
        public nexp_query_exp_t query_exp;
        public nexp_invocation_t invocation;
        public nexp_interval_t interval;
        public dm_lst_t e_lst;
        public dm_lst_t qualified_name;
        public nexp_element_access_t element_access;
        public nexp_mul_array_t mul_array;
        public nexp_array_t array;
        public nexp_member_access_t member_access;
        public nexp_new_t new_exp;
        public nexp_trig_name_ref_t trig_name_ref;
        public long v_int64;
        public xdec_t v_dec;
        public double v_real;
        public dm_interval_dt_t v_interval_dt;
        public dm_interval_ym_t v_interval_ym;
        public nexp_cast_t cast;
        public nexp_contain_t contain;
        public java.lang.Object sym_node;
        public nexp_sql_param_t sql_param;
        public nexp_sfun_t sfun;
        public nexp_fieldref_t fieldref;
        public nexp_argref_t argref;
        public dmtime_t v_timestamp;
        public nblob_t v_blob;
        public ntext_t v_text;
        public nexp_lit_t v_lit;
        public nbexp_t b;
        public java.lang.Object pkg_info;
        public nexp_afun_t afun;
        public nexp_grouping_t grouping;
        public nexp_tz_interval_t tzinterval;
        public nexp_cursor_t cursor;
        public nexp_op_udef_t op_udef;

        public nexp_struct$info() {
            super();
            member_access = new nexp_member_access_t();
        }
    }
    @Override
    protected int decode(pts_para_t pts_para)
    {
        return pts_util.pts_nexp(pts_para, this);
    }

    // Shallow copy: ntype and info are shared with the target, not cloned
    public void copy_to(nexp_t nexp_out) {
        // info_bits, dblink_name, lid_flag, height and gen_by_rq are not copied, so the target
        // keeps its own values for them; because info is shared, a later change to a sub-node
        // through either node shows in both.
        nexp_out.type = this.type;
        nexp_out.ntype = this.ntype;
        nexp_out.pha_flag = this.pha_flag;
        nexp_out.batchable_fv = this.batchable_fv;
        nexp_out.out_join_hint = this.out_join_hint;
        nexp_out.has_sql = this.has_sql;
        nexp_out.op_lst = this.op_lst;
        nexp_out.const_str = this.const_str;
        nexp_out.const_imd_flag = this.const_imd_flag;
        nexp_out.n_parenthesis = this.n_parenthesis;
        nexp_out.plus_join_inner_tv = this.plus_join_inner_tv;
        nexp_out.plus_join_outer_tv = this.plus_join_outer_tv;
        nexp_out.org_nexp = this.org_nexp;
        nexp_out.has_null_flag = this.has_null_flag;
        nexp_out.info = this.info;
    }
}

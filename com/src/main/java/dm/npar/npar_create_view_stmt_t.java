/*
 * Renders a view or materialized-view creation statement by appending text to pts_para.dmstr and
 * delegating names, column lists, storage, refresh, subquery, ordering, locking and limits to
 * pts_util helpers. materialized_flag picks one of two prefix paths: a plain view gets the replace
 * and FORCE options, while a materialized one gets MATERIALIZED, optionally VERTICAL, and after
 * the column list its build, partition, storage, compression, logging, refresh and query-rewrite
 * clauses. Each helper returns a status, and decode stops at the first one that fails DM_SUCCESS,
 * leaving the text appended up to that point.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_create_view_stmt_t extends OMG {
    public npar_ddl_info_t ddl_info = new npar_ddl_info_t();

    // 是否创建物化视图
    public boolean materialized_flag;

    /**
     * Passed straight to pts_qualified_name; its status decides whether anything after VIEW is
     * written.
     */
    public dm_lst_t full_view_name;

    public dm_lst_t column_list;

    // 是否允许替换以存在的视图
    public boolean replace_option;

    // 是否允许强制创建视图
    public boolean force_flag;

    // 是否新建视图用于编译
    public boolean for_compile;

    /**
     * Always written after AS; order_by, for_update and top_option are appended after it, in that
     * order.
     */
    public npar_subquery_t subqry;

    //npar_order_by_t
    public npar_order_by_t order_by;

    //TOP选项
    public npar_top_option_t top_option;

    //FOR UPDATE
    public npar_for_update_t for_update;

    // 0 -> 没有 with check option
    // 1 -> with check option
    // 2 -> with local check option
    public int check_option;

    // with read only
    public boolean read_only;

    // npar_joined_table_t
    public npar_joined_table_t joined_table;
    // subqry的原始sql
    public String org_sql;

    // 垂直表或是普通表
    public int mv_table_type;
    // 分区
    public npar_partition_act_t partition_act;
    // 物化视图刷新
    public dm_lst_t mv_refresh_list;
    // 存储选项
    public dm_lst_t storage_list;
    // 压缩类型
    public npar_compress_tag_t compress_tag;
    // 日志类型 LOG | NOLOG
    public int log_type;
    // 若是物化视图, disable|enable 标识查询重写
    public int enable_query_rewrite;

    public boolean build_immediately;    // 立即构建还是缺省构建

    public dm_lst_t full_mtab_name;

    public boolean precision_match;

    public boolean for_prebuilt;

    public String toString() {
        return this.doToString();
    }

    protected int decode(pts_para_t pts_para) {
        int code = 0;

        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " CREATE ");

        // materialized_flag 标识是否是物化视图语句
        if (materialized_flag) {
            // CREATE MATERIALIZED VIEW
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " MATERIALIZED ");

            // Only value 3 adds VERTICAL; every other mv_table_type leaves plain MATERIALIZED
            // VIEW.
            if (mv_table_type == 3) {
                // CREATE MATERIALIZED VERTICAL VIEW
                pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " VERTICAL ");
            }
        } else {
            // replace_option 标识是否替换以存在的视图
            code = pts_util.pts_replace_option(pts_para, replace_option);

            // A failure from the replace helper returns before FORCE or VIEW is appended.
            if (!DM_SUCCESS(code)) {
                return code;
            }

            // force_flag 标识是否允许强制创建视图
            if (force_flag) {
                pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " FORCE ");
            }
        }

        // 视图名 要求必须有
        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " VIEW ");
        // VIEW is appended before the name helper runs, so a failed name leaves the buffer ending
        // in the VIEW keyword.
        code = pts_util.pts_qualified_name(pts_para, full_view_name);

        if (!DM_SUCCESS(code)) {
            return code;
        }

        // column_list; // 可能为空
        code = pts_util.pts_full_column_list_null(pts_para, column_list);

        if (!DM_SUCCESS(code)) {
            return code;
        }

        // Materialized-only clauses sit between the column list and AS, in this fixed order:
        // build, partition, storage, compress, log, refresh, rewrite.
        if (materialized_flag) {
            // false selects BUILD DEFERRED, so an unset field gives DEFERRED.
            if (build_immediately) {
                // BUILD IMMEDIATE
                pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " BUILD IMMEDIATE ");
            } else {
                // BUILD DEFERRED
                pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " BUILD DEFERRED ");
            }
            // PARTITION BY RANGE()()
            if (partition_act != null) {
                // partition_act's toString supplies everything after PARTITION BY.
                pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,
                    " PARTITION BY " + partition_act.toString());
            }
            // STORAGE ( DISK ...)
            code = pts_util.pts_storage_tag(pts_para, storage_list);

            // storage_list is passed even when null; only the storage helper's status can stop
            // decoding at this point.
            if (!DM_SUCCESS(code)) {
                return code;
            }

            // compress tag
            if (compress_tag != null) {
                pts_util.dmstr_append(pts_para.mem_obj,
                    pts_para.dmstr,
                    " " + compress_tag.toString());
            }

            // npar_create_tab_log_option:
            // LOGGING
            // LOG
            // NOLOG
            pts_util.pts_ctab_log_option_null(pts_para, log_type);

            // mv refresh
            if (mv_refresh_list != null) {
                // Refresh is skipped entirely when the list is null, so this helper is never
                // handed null.
                code = pts_util.pts_mv_refresh(pts_para, mv_refresh_list);

                if (!DM_SUCCESS(code)) {
                    return code;
                }
            }

            // Only 0 and 1 select a rewrite clause, and any other value such as 2 emits none; an
            // unset int field is 0, so it yields DISABLE QUERY REWRITE.
            if (enable_query_rewrite == 0) {
                pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " DISABLE QUERY REWRITE ");
            } else if (enable_query_rewrite == 1) {
                pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " ENABLE QUERY REWRITE ");
            }
        }

        // create view xxx as subqry
        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " AS ");
        // AS is always appended, for both view kinds, immediately before the subquery.
        code = pts_util.pts_subquery(pts_para, subqry);

        if (!DM_SUCCESS(code)) {
            return code;
        }

        // order by null
        code = pts_util.pts_order_by_null(pts_para, order_by);

        // order_by and for_update go to _null helpers that are called even when the field is null,
        // unlike top_option, which is tested for null before its helper runs.
        if (!DM_SUCCESS(code)) {
            return code;
        }

        // for_update_null_t
        code = pts_util.pts_for_update_null(pts_para, for_update);

        if (!DM_SUCCESS(code)) {
            return code;
        }

        // TOP/LIMIT 选项
        if (top_option != null) {
            code = pts_util.pts_limit_option(pts_para, top_option);

            if (!DM_SUCCESS(code)) {
                return code;
            }
        }

        // 有无with选项
        if (check_option == 1) {
            // WITH CHECK OPTION
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " WITH CHECK OPTION ");
        } else if (check_option == 2) {
            // WITH LOCAL CHECK OPTION;
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " WITH LOCAL CHECK OPTION ");
        }

        // 只读选项
        if (read_only) {
            // WITH READ ONLY
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " WITH READ ONLY");
        }

        // Returns the last helper status, which has passed DM_SUCCESS at this point; the WITH
        // clauses append text without producing a status.
        return code;
    }
}

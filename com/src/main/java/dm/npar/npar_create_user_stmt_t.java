/*
 * Builds the text of a CREATE USER statement by appending one clause after another to
 * pts_para.dmstr through pts_util helpers. Fields ending in _null mark optional clauses:
 * pwd_policy_null and account_lock_null treat -1 as absent, read_only_flag_null treats 0 as
 * absent, and the object fields treat null as absent, and each absent clause is skipped. The order
 * of the appends in decode fixes the order of the clauses in the output, so moving a block moves
 * its clause.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_node_t;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_create_user_stmt_t extends OMG {
    public npar_ddl_info_t ddl_info = new npar_ddl_info_t();

    public String user_name;

    /**
     * Its toString supplies everything written after IDENTIFIED.
     */
    public npar_authent_type_t authent_type;

    // 策略
    public int pwd_policy_null;
    // 是否锁定 ACCOUNT LOCK / ACCOUNT UNLOCK
    public int account_lock_null;

    // 密码会话内加密
    public npar_encrypt_wrapped_t encrypt;

    // 指定空间大小
    public int space_limit;
    // 只读设置
    // READ ONLY
    // NOT READ ONLY
    // 不设置(0)
    // 只读(1)
    // 非只读(2)
    public int read_only_flag_null;
    // 资源设置
    public npar_resource_t resource_null;
    // 资源限制
    public dm_lst_t resource_limit_null;

    // 允许的ip列表
    public npar_ip_list_null_t allow_ip_list_null;
    // 不允许的ip地址
    public npar_ip_list_null_t not_allow_ip_list_null;

    // 允许的时间
    public npar_dt_list_null_t allow_dt_list_null;
    // 禁止的时间
    public npar_dt_list_null_t not_allow_dt_list_null;

    // 表空间名
    public dm_lst_t def_ts_name_info;

    // 第一次登录更改密码
    public boolean pwd_expire_null;

    public String toString() {
        return this.doToString();
    }

    protected int decode(pts_para_t pts_para) {
        int code = 0;

        // authent_type must be non-null here because its toString is called unconditionally; the
        // user name is always emitted between double quotes after passing through
        // processDoubleQuoteOfName.
        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,
            "CREATE USER \"" + processDoubleQuoteOfName(user_name) + "\" IDENTIFIED " + authent_type.toString());

        // 口令策略非缺失
        if (pwd_policy_null != -1) {
            // The policy is appended as a bare integer, e.g. 3 gives " PASSWORD_POLICY 3".
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " PASSWORD_POLICY " + pwd_policy_null);
        }

        // 账号锁定属性
        if (account_lock_null != -1) {
            // lock
            if (account_lock_null == 589) {
                // Only the two tested codes produce an ACCOUNT clause; any other value besides -1
                // emits nothing.
                pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " ACCOUNT LOCK ");
            }
            // unlock
            else if (account_lock_null == 594) {
                pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " ACCOUNT UNLOCK ");
            }
        }

        // 密码会话内加密
        if (encrypt != null) {
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " " + encrypt.toString());
        }

        // 空间大小
        pts_util.pts_space_limit(pts_para, space_limit);

        // The space limit was already handed to pts_space_limit just above without any check; here
        // only 1 and 2 emit text, and any other non-zero value emits nothing.
        if (read_only_flag_null != 0) {
            // read_only
            if (read_only_flag_null == 1) {
                pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " READ ONLY ");
            }
            // not_read_only
            else if (read_only_flag_null == 2) {
                pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " NOT READ ONLY ");
            }
        }

        // 资源限制
        if (resource_limit_null != null) {
            pts_util.pts_resource_limit_null(pts_para, resource_limit_null);
        }

        // ip允许列表
        if (allow_ip_list_null != null) {
            // Each IP and time list is written with one leading space followed by its own
            // toString, in the fixed order allowed IP, denied IP, allowed time, denied time.
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,
                " " + allow_ip_list_null.toString());
        }

        // ip不允许列表
        if (not_allow_ip_list_null != null) {
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,
                " " + not_allow_ip_list_null.toString());
        }

        // 时间列表
        if (allow_dt_list_null != null) {
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,
                " " + allow_dt_list_null.toString());
        }

        // 不允许时间列表
        if (not_allow_dt_list_null != null) {
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,
                " " + not_allow_dt_list_null.toString());
        }

        // 用户默认的表空间
        if (def_ts_name_info != null) {
            // Walks def_ts_name_info in list order and writes one DEFAULT clause per node, so two
            // nodes give two clauses.
            for (dm_lst_node_t node = (dm_lst_node_t) DM_LIST_GET_FIRST(def_ts_name_info);
                    node != null; node = (dm_lst_node_t) DM_LIST_GET_NEXT(node)) {

                // A flag reading "I" in any letter case selects DEFAULT INDEX TABLESPACE; a null
                // or any other flag falls to plain DEFAULT TABLESPACE. node.data must be non-null
                // because its toString is called.
                if (node.flag != null && node.flag.toString().equalsIgnoreCase("I")) {
                    pts_util.dmstr_append(
                        pts_para.mem_obj,
                        pts_para.dmstr,
                        " DEFAULT INDEX TABLESPACE \"" + processDoubleQuoteOfName(node.data.toString()) + "\"");
                } else {
                    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,
                        " DEFAULT TABLESPACE \"" + processDoubleQuoteOfName(node.data.toString()) + "\"");
                }
            }
        }
        return code;
    }
}

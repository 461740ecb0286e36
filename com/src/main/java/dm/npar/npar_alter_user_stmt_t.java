/*
 * Renders ALTER USER with the double-quoted user name, then appends, in a fixed order, one clause
 * for each option that is set. The order is identification, password policy, lock state,
 * encryption, space limit, read-only state, resource limits, allowed and denied IP and time lists,
 * default tablespaces and schema. Options marked "_null" count as absent when they hold null, -1
 * or 0, depending on their type.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_node_t;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_alter_user_stmt_t extends OMG{
	public String user_name;
	public boolean pwd_expire_null;
	public npar_authent_type_t authent_type_null ;
	/**
	 * -1 means no password policy was given. Any other value is printed as a number after
	 * PASSWORD_POLICY.
	 */
	public int pwd_policy_null;
	/**
	 * -1 leaves out the lock clause. Of the other values, only the two tested in decode produce
	 * text.
	 */
	public int account_lock_null;
	public dm_lst_t def_ts_name_info;
	public npar_encrypt_wrapped_t encrypt;
	/*
	 * for space_limit
	 */
	public boolean space_limit_flag;
	/**
	 * Passed to pts_util.pts_space_limit, and only when space_limit_flag is true.
	 */
	public int space_limit;
	/**
	 * 0 leaves the clause out, 1 emits READ ONLY and 2 emits NOT READ ONLY. Other values emit
	 * nothing.
	 */
	public int read_only_flag_null;
	public npar_resource_t resource_null;
	public dm_lst_t resource_limit_null;
	public npar_ip_list_null_t allow_ip_list_null;
	public npar_ip_list_null_t not_allow_ip_list_null;
	public npar_dt_list_null_t allow_dt_list_null;
	public npar_dt_list_null_t not_allow_dt_list_null;
	public String def_schema;
	public npar_alter_user_proxy_stmt_t proxy_info;
	public String toString() {
		return doToString();
	}
	@Override
	protected int decode(pts_para_t pts_para) {
		int code=0;
		
		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "ALTER USER ");
		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "\"" +processDoubleQuoteOfName(user_name) +"\"");
		if(authent_type_null!=null){
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " IDENTIFIED "+authent_type_null.toString());
		}
		if(pwd_policy_null!=-1){
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " PASSWORD_POLICY "+pwd_policy_null);
		}
		if(account_lock_null!=-1){
            if(account_lock_null==589)
                pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " ACCOUNT LOCK ");
            else if(account_lock_null==594)
                pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " ACCOUNT UNLOCK ");
        }
		if(encrypt!=null){
			// The encrypt text is appended with no separating space added here.
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, encrypt.toString());
		}
		if(this.space_limit_flag)
		{
			pts_util.pts_space_limit(pts_para, this.space_limit);
		}
		if(read_only_flag_null!=0 ){
            if(read_only_flag_null==1){
            	pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " READ ONLY ");
            }else if(read_only_flag_null==2){
            	pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " NOT READ ONLY ");
            }
		}
		if(resource_limit_null!=null)
			pts_util.pts_resource_limit_null(pts_para, resource_limit_null);
		if(allow_ip_list_null!=null){
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " "+allow_ip_list_null.toString());
		}
		if(not_allow_ip_list_null!=null){
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " "+not_allow_ip_list_null.toString());
		}
		if(allow_dt_list_null!=null){
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " "+allow_dt_list_null.toString());
		}
		if(not_allow_dt_list_null!=null){
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " "+ not_allow_dt_list_null.toString());
		}	
		if(def_ts_name_info!=null){
            // Each node's flag picks the clause. A flag reading "I", in either case, gives DEFAULT
            // INDEX TABLESPACE; anything else, including null, gives DEFAULT TABLESPACE. For
            // example, nodes (TS1, null) and (IDX1, "i") give DEFAULT TABLESPACE "TS1" DEFAULT
            // INDEX TABLESPACE "IDX1".
            dm_lst_node_t iter = (dm_lst_node_t)DM_LIST_GET_FIRST(def_ts_name_info);

            while(iter!=null){
                if(iter.flag!=null&&iter.flag.toString().equalsIgnoreCase("I")){
                    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr," DEFAULT INDEX TABLESPACE "+"\""+processDoubleQuoteOfName(iter.data.toString())+"\"");
                }else{
                    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr," DEFAULT TABLESPACE "+"\""+processDoubleQuoteOfName(iter.data.toString())+"\"");
                }
                iter= (dm_lst_node_t)DM_LIST_GET_NEXT(iter);
            }
        }
		if(def_schema!=null)
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " ON SCHEMA  "+ def_schema.toString());
		return code;
	}
}

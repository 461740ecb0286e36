/*
 * Turns a parsed REVOKE tree back into SQL text in pts_para.dmstr. type chooses which nested
 * holder is read: object privileges with an ON target and an optional action, database privileges,
 * or role names. The grantees list and grantor are shared by all three forms. Only the role form
 * checks a printing return code and stops on failure.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.lexer.BaseNlex;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_revoke_stmt_t extends OMG
{
	public int type; /* 0x1 回收对象 2 db_priv_list 3 role 回收角色权限 */
	public dm_lst_t grantees; /* dm_lst_node_t->nexp_t->nexp_column: 赋予自己和public权限时，左右指向不同的地方 */
	public String grantor; /* NLEX_ID */
	public boolean grant_option_for_tag;
	
	/**
	 * Each nested holder carries the fields for one type value, and all three are created with the
	 * statement, so none of the holders is null at first.
	 */
	public static class npar_revoke_stmt_struct$revoke_stmt_1 {
		public npar_priv_t privs;
		public int db_obj; /* table or view, sequence */
		public dm_lst_t full_obj_name;
		public int revoke_action; /* RESTRICT, CASCADE */
	}
	public npar_revoke_stmt_struct$revoke_stmt_1 revoke_stmt_1 = new npar_revoke_stmt_struct$revoke_stmt_1();

	public static class npar_revoke_stmt_struct$revoke_stmt_2 {
		public dm_lst_t priv_lst; /* dm_lst_node_t->int: keyword list */
	}
	public npar_revoke_stmt_struct$revoke_stmt_2 revoke_stmt_2 = new npar_revoke_stmt_struct$revoke_stmt_2();

	public static class npar_revoke_stmt_struct$revoke_stmt_3 {
		public dm_lst_t role_name_lst;
	}
	public npar_revoke_stmt_struct$revoke_stmt_3 revoke_stmt_3 = new npar_revoke_stmt_struct$revoke_stmt_3();

    public String toString(){
    	return doToString();
    }

    protected int decode(pts_para_t pts_para){
    	int code = 0;
		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "REVOKE ");

		if(grant_option_for_tag){
	    	// The option clause depends on type: object revokes write GRANT OPTION FOR, and every
	    	// other type writes ADMIN OPTION FOR.
	    	pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, type == 1 ? " GRANT OPTION FOR " : " ADMIN OPTION FOR " );
		}

		// A type outside 1 to 3 matches no case, so only REVOKE and any option clause are written,
		// and 0 is returned.
		switch(type){
			case 1:
			{/* 回收对象 */
				pts_util.pts_grant_privs(pts_para, revoke_stmt_1.privs);
		    	pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " ON " );
				// A db_obj of 0 writes no object keyword, and a lookup that returns null writes an
				// empty string, so the ON spacing is kept either way.
				if(revoke_stmt_1.db_obj != 0) {
					String db_Obj_str = BaseNlex.nlex_lookup_keyword_2(revoke_stmt_1.db_obj);
			    	pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, db_Obj_str==null?"":db_Obj_str );
				}
		    	pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " " );
		    	pts_util.pts_qualified_name(pts_para, revoke_stmt_1.full_obj_name);
		    	pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " FROM " );
				pts_util.pts_qualified_name(pts_para, grantees, ",");
				// Any action other than 478 is looked up as keyword text and appended after the
				// grantee list.
				if(revoke_stmt_1.revoke_action != 478){
		    		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " " + BaseNlex.nlex_lookup_keyword_2(revoke_stmt_1.revoke_action) );
				}
				if( grantor != null){
		    		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " BY " + grantor );
				}
				break;
			}
			case 2 :
			{/* 回收db_priv_list 数据库权限 */
				pts_util.pts_db_priv_list(pts_para, revoke_stmt_2.priv_lst);
		    	pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " FROM " );
			    pts_util.pts_qualified_name(pts_para, grantees, ",");
				if( grantor != null){
		    		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " BY " + grantor );
				}
				break;

			}
			case 3 : /* 回收角色权限 */
			{
	            // Role names go through the same printer as object privileges. A failure here
	            // returns before FROM is written.
	            code = pts_util.pts_grant_privs(pts_para, revoke_stmt_3.role_name_lst);
				if(!DM_SUCCESS(code))
				{
					return code;
				}
		    	pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " FROM " );
                pts_util.pts_qualified_name(pts_para, grantees, ",");

				if( grantor != null){
		    		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " BY " + grantor );
				}

				break;
			}
		}

		return code;
    }
}

package dm.npar;

import dm.OMG;
import dm.lpca.lpca_t;
import dm.parse.Location;
import dm.pts.pts_para_t;

/**
 * A statement: stmt_type is its kind (the numbers the grammar actions pass to npar_stmt_create,
 * e.g. 2 select, 3 delete, 4 update, 5 insert, 6 merge, 144 grant, 145 revoke, 148 truncate; see
 * plsql.SQLInfo for the rest) and info holds the statement node of that kind.
 */
public class npar_stmt_t extends OMG {
	public int stmt_type;
	public npar_stmt_struct$info info = new npar_stmt_struct$info();
	/** Where the statement is in the SQL text. */
	public Location location;

	/** Only the member matching stmt_type is set. */
	public static class npar_stmt_struct$info {
		public npar_select_stmt_t select_stmt;
		public npar_update_stmt_t update_stmt;
		public npar_delete_stmt_t delete_stmt;
		public npar_mg_into_stmt_t mg_into_stmt;
		public npar_assignment_stmt_t assignment_stmt;
		public npar_set_ident_stmt_t set_ident_stmt;
		public npar_trunc_table_stmt_t trunc_tab_stmt;
		public npar_grant_stmt_t grant_stmt;
		public npar_revoke_stmt_t revoke_stmt;
		public npar_alter_user_stmt_t alter_user_stmt;
		public npar_create_user_stmt_t create_user_stmt;
		public npar_create_role_stmt_t create_role_stmt;
		public npar_create_schema_stmt_t create_schema_stmt;
		public npar_create_dblink_stmt_t create_dblink_stmt;
		public npar_create_domain_stmt_t create_domain_stmt;
		public npar_create_sequence_stmt_t create_sequence_stmt;
		public npar_create_synonym_stmt_t create_synonym_stmt;
		public npar_create_charset_stmt_t create_charset_stmt;
		public npar_create_collation_stmt_t create_collation_stmt;
		public npar_create_audit_rule_stmt_t create_audit_rule_stmt;
		public npar_operator_create_stmt_t operator_create_stmt;
		public npar_operator_drop_stmt_t operator_drop_stmt;
		public npar_profile_stmt_t profile_stmt;
		public npar_create_table_stmt_t create_table_stmt;
		public npar_create_view_stmt_t create_view_stmt;
		public npar_create_proc_stmt_t create_proc_stmt;
		public npar_create_package_stmt_t create_package_stmt;
		public npar_create_package_body_stmt_t create_package_body_stmt;

		/** The statement node that is set. */
		Object get() {
			for (Object o : new Object[] { select_stmt, update_stmt, delete_stmt, mg_into_stmt, assignment_stmt,
					set_ident_stmt, trunc_tab_stmt, grant_stmt, revoke_stmt, alter_user_stmt, create_user_stmt,
					create_role_stmt, create_schema_stmt, create_dblink_stmt, create_domain_stmt, create_sequence_stmt,
					create_synonym_stmt, create_charset_stmt, create_collation_stmt, create_audit_rule_stmt,
					operator_create_stmt, operator_drop_stmt, profile_stmt, create_table_stmt, create_view_stmt,
					create_proc_stmt, create_package_stmt, create_package_body_stmt }) {
				if (o != null) {
					return o;
				}
			}
			return null;
		}
	}

	/** Takes the location of the rule being reduced as the statement's place. */
	public void refreshPosition() {
		Location loc = lpca_t.getCurrentLoc();
		if (loc != null) {
			location = loc;
		}
	}

	public String toString() {
		return doToString();
	}

	/** The text of the statement node held in info. */
	protected int decode(pts_para_t pts_para) {
		Object stmt = info.get();
		if (stmt == null) {
			return dm.IDMERR.EC_PTS_EMPTY;
		}
		pts_util_append(pts_para, stmt.toString());
		return 0;
	}

	private static void pts_util_append(pts_para_t pts_para, String s) {
		dm.pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, s);
	}
}

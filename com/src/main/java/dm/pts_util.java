package dm;

import static dm.IDMERR.*;
import static dm.OMG.DM_SUCCESS;
import static dm.nexp.INEXP.*;

import dm.lexer.BaseNlex;

import dm.pts.dmstr_t;
import dm.pts.pts_para_t;

import dm.nblk.nblk_t;
import dm.nexp.nbexp_between_t;
import dm.nexp.nbexp_contains_t;
import dm.nexp.nbexp_exp_lst_t;
import dm.nexp.nbexp_lst_lsts_t;
import dm.nexp.nbexp_lst_subquery_t;
import dm.nexp.nbexp_ops_exp_t;
import dm.nexp.nbexp_row_like_t;
import dm.nexp.nbexp_subquery_t;
import dm.nexp.nbexp_t;
import dm.nexp.nexp_afun_t;
import dm.nexp.nexp_bool_case_t;
import dm.nexp.nexp_cast_t;
import dm.nexp.nexp_contain_t;
import dm.nexp.nexp_cursor_t;
import dm.nexp.nexp_datatype_t;
import dm.nexp.nexp_datesub_exp_t;
import dm.nexp.nexp_double_length_option_t;
import dm.nexp.nexp_element_access_t;
import dm.nexp.nexp_grouping_t;
import dm.nexp.nexp_interval_qualifier_t;
import dm.nexp.nexp_interval_t;
import dm.nexp.nexp_inv_keep_option_t;
import dm.nexp.nexp_invocation_t;
import dm.nexp.nexp_member_access_t;
import dm.nexp.nexp_mul_array_t;
import dm.nexp.nexp_new_t;
import dm.nexp.nexp_op_exp_t;
import dm.nexp.nexp_query_exp_t;
import dm.nexp.nexp_sfun_t;
import dm.nexp.nexp_simple_case_t;
import dm.nexp.nexp_sql_param_t;
import dm.nexp.nexp_t;
import dm.nexp.nexp_trig_name_ref_t;
import dm.nexp.nexp_tz_interval_t;
import dm.npar.npar_afun_range_t;
import dm.npar.npar_afun_windowing_t;
import dm.npar.npar_alias_t;
import dm.npar.npar_assignment_stmt_t;
import dm.npar.npar_break_stmt_t;
import dm.npar.npar_catch_clause_t;
import dm.npar.npar_close_stmt_t;
import dm.npar.npar_col_cons_t;
import dm.npar.npar_column_def_t;
import dm.npar.npar_compress_tag_t;
import dm.npar.npar_cons_act_t;
import dm.npar.npar_cons_attr_t;
import dm.npar.npar_continue_stmt_t;
import dm.npar.npar_corresponding_t;
import dm.npar.npar_create_package_body_stmt_t;
import dm.npar.npar_create_package_stmt_t;
import dm.npar.npar_create_proc_stmt_t;
import dm.npar.npar_create_trig_stmt_t;
import dm.npar.npar_create_type_stmt_t;
import dm.npar.npar_cursor_decl_t;
import dm.npar.npar_decl_plsql_type_t;
import dm.npar.npar_decl_stmt_t;
import dm.npar.npar_decl_var_lst_t;
import dm.npar.npar_delete_stmt_t;
import dm.npar.npar_distribute_act_t;
import dm.npar.npar_do_stmt_t;
import dm.npar.npar_drop_stmt_t;
import dm.npar.npar_encrypt_t;
import dm.npar.npar_except_handle_t;
import dm.npar.npar_exe_using_exp_t;
import dm.npar.npar_exe_using_lst_t;
import dm.npar.npar_exec_stmt_t;
import dm.npar.npar_fetch_stmt_t;
import dm.npar.npar_flashback_query_t;
import dm.npar.npar_for_initializer_t;
import dm.npar.npar_for_update_of_option_t;
import dm.npar.npar_for_update_t;
import dm.npar.npar_full_tv_name_t;
import dm.npar.npar_func_action_t;
import dm.npar.npar_goto_stmt_t;
import dm.npar.npar_hierarchical_query_clause_t;
import dm.npar.npar_hint_first_unit_t;
import dm.npar.npar_hint_index_unit_t;
import dm.npar.npar_hint_ini_t;
import dm.npar.npar_hint_join_method_unit_t;
import dm.npar.npar_hint_join_order_t;
import dm.npar.npar_hint_join_t;
import dm.npar.npar_hint_parallel_t;
import dm.npar.npar_hint_stat_unit_t;
import dm.npar.npar_hint_t;
import dm.npar.npar_horizon_partition_unit_t;
import dm.npar.npar_if_stmt_t;
import dm.npar.npar_insert_stmt_t;
import dm.npar.npar_joined_table_t;
import dm.npar.npar_label_stmt_t;
import dm.npar.npar_local_vtype_t;
import dm.npar.npar_lock_table_stmt_t;
import dm.npar.npar_mg_insert_t;
import dm.npar.npar_mg_into_stmt_t;
import dm.npar.npar_mg_sub_t;
import dm.npar.npar_mg_update_t;
import dm.npar.npar_multi_ins_into_t;
import dm.npar.npar_mv_refresh_act_t;
import dm.npar.npar_normal_tv_t;
import dm.npar.npar_open_stmt_t;
import dm.npar.npar_order_by_t;
import dm.npar.npar_param_def_t;
import dm.npar.npar_partition_act_t;
import dm.npar.npar_partition_unit_t;
import dm.npar.npar_pivot_option_t;
import dm.npar.npar_plsql_datatype_t;
import dm.npar.npar_print_stmt_t;
import dm.npar.npar_priv_t;
import dm.npar.npar_qualified_joinspec_t;
import dm.npar.npar_query_exp_t;
import dm.npar.npar_range_from_to_t;
import dm.npar.npar_rec_item_def_t;
import dm.npar.npar_refs_spec_t;
import dm.npar.npar_return_into_obj_t;
import dm.npar.npar_return_stmt_t;
import dm.npar.npar_rollback_stmt_t;
import dm.npar.npar_sample_option_t;
import dm.npar.npar_select_item_t;
import dm.npar.npar_select_stmt_t;
import dm.npar.npar_set_ident_stmt_t;
import dm.npar.npar_set_trans_stmt_t;
import dm.npar.npar_storage_t;
import dm.npar.npar_subpartition_desc_t;
import dm.npar.npar_subquery_t;
import dm.npar.npar_switch_section_t;
import dm.npar.npar_switch_stmt_t;
import dm.npar.npar_top_option_t;
import dm.npar.npar_trig_timer_rate_t;
import dm.npar.npar_try_stmt_t;
import dm.npar.npar_unpivot_option_t;
import dm.npar.npar_update_stmt_t;
import dm.npar.npar_variable_declarator_t;
import dm.npar.npar_where_current_option_t;
import dm.npar.npar_while_stmt_t;
import dm.pts.pts_para_t;

/**
 * Renders parse-tree nodes back to SQL text ("parse tree to string"): each pts_* method appends
 * the text of one kind of node to pts_para.dmstr and returns 0, or an error code below zero.
 * <p>
 * Only the forms the tree shows are rendered: names and lists, expressions and boolean
 * expressions, simple queries, INSERT/UPDATE/DELETE and privileges. The others (DDL options,
 * partitions, hints, PL/SQL statements, set operations, ...) depend on node fields and codes
 * set by grammar rules that are not in the tree, and answer EC_PTS_UNKNOWN_KIND, on which the
 * node's toString raises.
 */
public class pts_util {

	/** DISTINCT's keyword token, the value of a query's all_distinct_flag for SELECT DISTINCT. */
	private static final int TOKEN_DISTINCT = 371;

	/** " WHERE " and the condition of a DELETE or UPDATE. */
	private static int where(pts_para_t pts_para, Object whereCurrentOption) {
		dmstr_append(pts_para.mem_obj, pts_para.dmstr, " WHERE ");
		return append(pts_para, whereCurrentOption);
	}

	/** A name as a delimited identifier. */
	static String quote(String name) {
		return "\"" + OMG.processDoubleQuoteOfName(name) + "\"";
	}

	/** Appends the text of each list element, sep between them. */
	static int list(pts_para_t pts_para, dm_lst_t lst, String sep) {
		if (lst == null) {
			return 0;
		}
		for (dm_lst_node_t n = lst.start; n != null; n = n.next) {
			dmstr_append(pts_para.mem_obj, pts_para.dmstr, String.valueOf(n.data));
			if (n.next != null) {
				dmstr_append(pts_para.mem_obj, pts_para.dmstr, sep);
			}
		}
		return 0;
	}

	private static int append(pts_para_t pts_para, Object o) {
		dmstr_append(pts_para.mem_obj, pts_para.dmstr, String.valueOf(o));
		return 0;
	}

	/**
	 * The text of an operator code: a one-character operator is its character code ('=' is 61),
	 * a word operator its keyword token; null for any other code.
	 */
	static String operator(int ops) {
		if (ops > ' ' && ops < 127) {
			return String.valueOf((char) ops);
		}
		return BaseNlex.nlex_lookup_keyword_2(ops);
	}

	/**
	 * A privilege's name: 1 is ALL; the kinds from 8192 on follow the grammar's privilege rules,
	 * of which those that may take a column list (8192, 8193, 8195, 8196) and DELETE and EXECUTE
	 * are known by that order; the others are not in the tree.
	 */
	static String privilege(int type) {
		switch (type) {
		case 1:
			return "ALL";
		case 8192:
			return "SELECT";
		case 8193:
			return "INSERT";
		case 8194:
			return "DELETE";
		case 8195:
			return "UPDATE";
		case 8196:
			return "REFERENCES";
		case 8197:
			return "EXECUTE";
		default:
			return null;
		}
	}

	/** The text of an expression by its kind (INEXP codes), in as many parentheses as it was written. */
	public static int pts_nexp(pts_para_t pts_para, nexp_t e) {
		for (int i = 0; i < e.n_parenthesis; i++) {
			dmstr_append(pts_para.mem_obj, pts_para.dmstr, "(");
		}
		int code = nexp_body(pts_para, e);
		for (int i = 0; i < e.n_parenthesis; i++) {
			dmstr_append(pts_para.mem_obj, pts_para.dmstr, ")");
		}
		return code;
	}

	private static int nexp_body(pts_para_t pts_para, nexp_t e) {
		nexp_t.nexp_struct$info info = e.info;
		switch (e.type) {
		case nexp_op_exp:
			return pts_nexp_op_exp(pts_para, info.op_exp);
		case nexp_lneg:
			return append(pts_para, "-" + info.e);
		case nexp_bneg:
			return append(pts_para, "~" + info.e);
		case nexp_null:
			return append(pts_para, "NULL");
		case nexp_param:
			return pts_lit_param(pts_para, info.sql_param);
		case nexp_query_exp:
			return pts_nexp_query_exp(pts_para, info.query_exp);
		case nexp_invocation:
			return pts_nexp_invocation(pts_para, info.invocation, false);
		case nexp_prior:
			return append(pts_para, "PRIOR " + info.e);
		case nexp_member_access:
			return pts_nexp_member_access(pts_para, info.member_access);
		case nexp_lt_int:
			return append(pts_para, info.v_int);
		case nexp_lt_bigint:
			return append(pts_para, info.v_int64);
		case nexp_lt_decimal:
			return append(pts_para, info.v_dec.v);
		case nexp_lt_real:
			return append(pts_para, info.v_real);
		case nexp_lt_string:
			return append(pts_para, "'" + OMG.processSingleQuoteOfName(info.v_str) + "'");
		case nexp_lt_binary:
			return append(pts_para, "0x" + info.v_bin.data);
		case nexp_lt_timestamp:
			return append(pts_para, info.e + " '" + OMG.processSingleQuoteOfName(info.v_str) + "'");
		case nexp_member_name:
		case nexp_qualified_name:
		case nexp_col_name:
			if (info.qualified_name != null) {
				return pts_qualified_name(pts_para, info.qualified_name);
			}
			return append(pts_para, info.v_str);
		case nexp_row_num:
			return append(pts_para, "ROWNUM");
		case nexp_bool:
			return pts_nbexp(pts_para, info.b);
		case nexp_cursor:
			return pts_nexp_cursor(pts_para, info.cursor);
		default:
			return EC_PTS_UNKNOWN_KIND;
		}
	}

	/** The text of a boolean expression by its kind (INEXP codes). */
	public static int pts_nbexp(pts_para_t pts_para, nbexp_t b) {
		for (int i = 0; i < b.n_parenthesis; i++) {
			dmstr_append(pts_para.mem_obj, pts_para.dmstr, "(");
		}
		int code = nbexp_body(pts_para, b);
		for (int i = 0; i < b.n_parenthesis; i++) {
			dmstr_append(pts_para.mem_obj, pts_para.dmstr, ")");
		}
		return code;
	}

	private static int nbexp_body(pts_para_t pts_para, nbexp_t b) {
		nbexp_t.nbexp_struct$info info = b.info;
		switch (b.type) {
		case nbexp_and:
			return list(pts_para, info.lst_subs, " AND ");
		case nbexp_or:
			return list(pts_para, info.lst_subs, " OR ");
		case nbexp_neg:
			return append(pts_para, "NOT (" + info.b + ")");
		case nbexp_between:
			return pts_nbexp_between(pts_para, info.between);
		case nbexp_ops_exp:
			return pts_nbexp_ops_exp(pts_para, info.ops_exp);
		case nbexp_like:
			return append(pts_para, info.like.e1 + " LIKE " + info.like.e2 + (info.like.e3 == null ? "" : " ESCAPE " + info.like.e3));
		case nbexp_exp:
			return append(pts_para, info.e);
		case nbexp_lit:
			return append(pts_para, info.lit ? "TRUE" : "FALSE");
		default:
			return EC_PTS_UNKNOWN_KIND;
		}
	}

	public static void dmstr_append(Object mem_obj, dmstr_t dmstr, String s) {
		dmstr.lst.addLast(s, null);
	}

	public static int pts_afun_windowing(pts_para_t pts_para, npar_afun_windowing_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_alias(pts_para_t pts_para, npar_alias_t p1) {
		if (p1 != null && p1.par_LT_IDENTIFIER != null) {
			dmstr_append(pts_para.mem_obj, pts_para.dmstr, p1.par_LT_IDENTIFIER);
		}
		return 0;
	}

	public static int pts_assign_stmt(pts_para_t pts_para, npar_assignment_stmt_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_break_stmt(pts_para_t pts_para, npar_break_stmt_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_catch_clause(pts_para_t pts_para, npar_catch_clause_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_close_stmt(pts_para_t pts_para, npar_close_stmt_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_cnntb_clause_null(pts_para_t pts_para, npar_hierarchical_query_clause_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_col_cons(pts_para_t pts_para, npar_col_cons_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_column_constraint_action(pts_para_t pts_para, npar_cons_act_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_column_def(pts_para_t pts_para, npar_column_def_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_column_list(pts_para_t pts_para, dm_lst_t p1) {
		return pts_qualified_name(pts_para, p1, ", ");
	}

	public static int pts_compress_tag(pts_para_t pts_para, npar_compress_tag_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_constraint_attributes(pts_para_t pts_para, npar_cons_attr_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_continue_stmt(pts_para_t pts_para, npar_continue_stmt_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_corresponding(pts_para_t pts_para, npar_corresponding_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_cpkg_body_stmt(pts_para_t pts_para, npar_create_package_body_stmt_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_cpkg_stmt(pts_para_t pts_para, npar_create_package_stmt_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_cproc_stmt(pts_para_t pts_para, npar_create_proc_stmt_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_ctab_log_option_null(pts_para_t pts_para, int p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_ctrig_stmt(pts_para_t pts_para, npar_create_trig_stmt_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_ctype_stmt(pts_para_t pts_para, npar_create_type_stmt_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_cursor_decl(pts_para_t pts_para, npar_cursor_decl_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_datatype(pts_para_t pts_para, nexp_datatype_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_db_priv_list(pts_para_t pts_para, dm_lst_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_decl_stmt(pts_para_t pts_para, npar_decl_stmt_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_default_clause_option(pts_para_t pts_para, nexp_t p1) {
		if (p1 != null) {
			dmstr_append(pts_para.mem_obj, pts_para.dmstr, " DEFAULT " + p1);
		}
		return 0;
	}

	public static int pts_delete_stmt(pts_para_t pts_para, npar_delete_stmt_t p1) {
		if (p1.from_tv == null) {
			return EC_PTS_UNKNOWN_KIND;
		}
		dmstr_append(pts_para.mem_obj, pts_para.dmstr, "DELETE FROM ");
		int code = p1.from_tv instanceof dm_lst_t ? list(pts_para, (dm_lst_t) p1.from_tv, ", ") : append(pts_para, p1.from_tv);
		return p1.where_current_option == null ? code : where(pts_para, p1.where_current_option);
	}

	public static int pts_distribute_act(pts_para_t pts_para, npar_distribute_act_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_distribute_act_list(pts_para_t pts_para, dm_lst_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_dm_lst_t(pts_para_t pts_para, dm_lst_t p1, String p2) {
		return list(pts_para, p1, p2);
	}

	public static int pts_do_stmt(pts_para_t pts_para, npar_do_stmt_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_double_length_option(pts_para_t pts_para, nexp_double_length_option_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_drop_stmt(pts_para_t pts_para, npar_drop_stmt_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_encrypt_clause_null(pts_para_t pts_para, npar_encrypt_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_except_handle(pts_para_t pts_para, npar_except_handle_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_exe_using_exp(pts_para_t pts_para, npar_exe_using_exp_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_exec_stmt(pts_para_t pts_para, npar_exec_stmt_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_fetch_stmt(pts_para_t pts_para, npar_fetch_stmt_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_file_list(pts_para_t pts_para, dm_lst_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_flashback_query(pts_para_t pts_para, npar_flashback_query_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_for_initializer(pts_para_t pts_para, npar_for_initializer_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_for_update_null(pts_para_t pts_para, npar_for_update_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_from_clause(pts_para_t pts_para, dm_lst_t p1) {
		return list(pts_para, p1, ", ");
	}

	public static int pts_full_column_list_null(pts_para_t pts_para, dm_lst_t p1) {
		if (p1 == null) {
			return 0;
		}
		dmstr_append(pts_para.mem_obj, pts_para.dmstr, "(");
		pts_qualified_name(pts_para, p1, ", ");
		dmstr_append(pts_para.mem_obj, pts_para.dmstr, ")");
		return 0;
	}

	public static int pts_full_tv_name(pts_para_t pts_para, npar_full_tv_name_t p1) {
		int code = pts_qualified_name(pts_para, p1.qualified_name);
		if (p1.dblink_name != null) {
			dmstr_append(pts_para.mem_obj, pts_para.dmstr, "@" + p1.dblink_name);
		}
		if (p1.part_name != null) {
			dmstr_append(pts_para.mem_obj, pts_para.dmstr, " PARTITION (" + quote(p1.part_name) + ")");
		}
		return code;
	}

	public static int pts_func_action(pts_para_t pts_para, npar_func_action_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_goto_stmt(pts_para_t pts_para, npar_goto_stmt_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_grant_privs(pts_para_t pts_para, dm_lst_t p1) {
		if (p1 == null) {
			return EC_INVALID_PRIV;
		}
		for (dm_lst_node_t n = p1.start; n != null; n = n.next) {
			int code = n.data instanceof npar_priv_t ? pts_grant_privs(pts_para, (npar_priv_t) n.data)
					: pts_id(pts_para, String.valueOf(n.data));
			if (!DM_SUCCESS(code)) {
				return code;
			}
			if (n.next != null) {
				dmstr_append(pts_para.mem_obj, pts_para.dmstr, ", ");
			}
		}
		return 0;
	}

	public static int pts_grant_privs(pts_para_t pts_para, npar_priv_t p1) {
		if (p1 == null) {
			return EC_INVALID_PRIV;
		}
		if (p1.type != 0) {
			String name = privilege(p1.type);
			if (name == null) {
				return EC_PTS_UNKNOWN_KIND;
			}
			dmstr_append(pts_para.mem_obj, pts_para.dmstr, name);
			return pts_full_column_list_null(pts_para, p1.col_lst);
		}
		return pts_grant_privs(pts_para, p1.col_lst);
	}

	public static int pts_hint(pts_para_t pts_para, npar_hint_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_hint_first(pts_para_t pts_para, npar_hint_first_unit_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_hint_index(pts_para_t pts_para, npar_hint_index_unit_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_hint_ini(pts_para_t pts_para, npar_hint_ini_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_hint_join(pts_para_t pts_para, npar_hint_join_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_hint_join_method(pts_para_t pts_para, npar_hint_join_method_unit_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_hint_join_order(pts_para_t pts_para, npar_hint_join_order_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_hint_parallel(pts_para_t pts_para, npar_hint_parallel_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_hint_stat(pts_para_t pts_para, npar_hint_stat_unit_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_horizon_partition_act(pts_para_t pts_para, npar_partition_act_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_id(pts_para_t pts_para, String p1) {
		dmstr_append(pts_para.mem_obj, pts_para.dmstr, quote(p1));
		return 0;
	}

	public static int pts_id_var_list(pts_para_t pts_para, npar_decl_var_lst_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_if_stmt(pts_para_t pts_para, npar_if_stmt_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_insert_multi_sub_into(pts_para_t pts_para, npar_full_tv_name_t p1, Object p2, dm_lst_t p3, dm_lst_t p4) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_insert_stmt(pts_para_t pts_para, npar_insert_stmt_t p1) {
		if (p1.full_tv_name == null || p1.multi_ins_into_lst != null) {
			return EC_PTS_UNKNOWN_KIND;
		}
		dmstr_append(pts_para.mem_obj, pts_para.dmstr, "INSERT INTO ");
		pts_full_tv_name(pts_para, p1.full_tv_name);
		if (p1.alias != null) {
			dmstr_append(pts_para.mem_obj, pts_para.dmstr, " " + quote(p1.alias.toString()));
		}
		pts_full_column_list_null(pts_para, p1.column_list_null);
		if (p1.use_default_values) {
			dmstr_append(pts_para.mem_obj, pts_para.dmstr, " DEFAULT VALUES");
		} else if (p1.subquery != null) {
			dmstr_append(pts_para.mem_obj, pts_para.dmstr, " ");
			return pts_subquery(pts_para, p1.subquery);
		} else if (p1.ins_value_list != null) {
			dmstr_append(pts_para.mem_obj, pts_para.dmstr, " VALUES(");
			list(pts_para, p1.ins_value_list, ", ");
			dmstr_append(pts_para.mem_obj, pts_para.dmstr, ")");
		}
		return 0;
	}

	public static int pts_interval_qualifier(pts_para_t pts_para, nexp_interval_qualifier_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_joined_table(pts_para_t pts_para, npar_joined_table_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_label_stmt(pts_para_t pts_para, npar_label_stmt_t p1, dmcode_t p2) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_limit_option(pts_para_t pts_para, npar_top_option_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_lit_param(pts_para_t pts_para, nexp_sql_param_t p1) {
		dmstr_append(pts_para.mem_obj, pts_para.dmstr, p1.name == null ? "?" : ":" + p1.name);
		return 0;
	}

	public static int pts_local_variable_type(pts_para_t pts_para, npar_local_vtype_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_lock_table_stmt(pts_para_t pts_para, npar_lock_table_stmt_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_mg_insert(pts_para_t pts_para, npar_mg_insert_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_mg_into_stmt(pts_para_t pts_para, npar_mg_into_stmt_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_mg_sub(pts_para_t pts_para, npar_mg_sub_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_mg_update(pts_para_t pts_para, npar_mg_update_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_multi_ins_into(pts_para_t pts_para, npar_multi_ins_into_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_mv_log_purge_clause_null(pts_para_t pts_para, dm_lst_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_mv_refresh(pts_para_t pts_para, dm_lst_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_mv_refresh_act(pts_para_t pts_para, npar_mv_refresh_act_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_nbexp_between(pts_para_t pts_para, nbexp_between_t p1) {
		dmstr_append(pts_para.mem_obj, pts_para.dmstr, p1.e1 + " BETWEEN " + p1.e2 + " AND " + p1.e3);
		return 0;
	}

	public static int pts_nbexp_contains(pts_para_t pts_para, nbexp_contains_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_nbexp_exp_lst(pts_para_t pts_para, nbexp_exp_lst_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_nbexp_lst_lsts(pts_para_t pts_para, nbexp_lst_lsts_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_nbexp_lst_subquery(pts_para_t pts_para, nbexp_lst_subquery_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_nbexp_ops_exp(pts_para_t pts_para, nbexp_ops_exp_t p1) {
		String op = operator(p1.ops);
		if (op == null) {
			return EC_PTS_UNKNOWN_KIND;
		}
		dmstr_append(pts_para.mem_obj, pts_para.dmstr, p1.e1 + " " + op + " " + p1.e2);
		return 0;
	}

	public static int pts_nbexp_row_like(pts_para_t pts_para, nbexp_row_like_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_nbexp_subquery(pts_para_t pts_para, nbexp_subquery_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_nblk(pts_para_t pts_para, nblk_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_nexp_afun_ex(pts_para_t pts_para, nexp_afun_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_nexp_afun_low(pts_para_t pts_para, npar_afun_range_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_nexp_bool_case(pts_para_t pts_para, nexp_bool_case_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_nexp_cast(pts_para_t pts_para, nexp_cast_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_nexp_contain(pts_para_t pts_para, nexp_contain_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_nexp_cursor(pts_para_t pts_para, nexp_cursor_t p1) {
		dmstr_append(pts_para.mem_obj, pts_para.dmstr, "CURSOR(" + p1.select_stmt + ")");
		return 0;
	}

	public static int pts_nexp_datesub_exp(pts_para_t pts_para, nexp_datesub_exp_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_nexp_element_access(pts_para_t pts_para, nexp_element_access_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_nexp_grouping(pts_para_t pts_para, nexp_grouping_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_nexp_interval(pts_para_t pts_para, nexp_interval_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_nexp_inv_keep_option(pts_para_t pts_para, nexp_inv_keep_option_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_nexp_invocation(pts_para_t pts_para, nexp_invocation_t p1, boolean p2) {
		String name = p1.method != null ? p1.method.toString() : p1.e != null ? p1.e.toString() : null;
		if (name == null || p1.overlap_placing) {
			return EC_PTS_UNKNOWN_KIND;
		}
		if (p1.sch != null) {
			dmstr_append(pts_para.mem_obj, pts_para.dmstr, quote(p1.sch.toString()) + ".");
		}
		if (p1.o != null) {
			dmstr_append(pts_para.mem_obj, pts_para.dmstr, p1.o + ".");
		}
		dmstr_append(pts_para.mem_obj, pts_para.dmstr, name);
		if (p1.args.type == nexp_argument_empty && (p1.args.lst == null || p1.args.lst.count == 0)) {
			return 0;
		}
		dmstr_append(pts_para.mem_obj, pts_para.dmstr, "(");
		int code = list(pts_para, p1.args.lst, ", ");
		dmstr_append(pts_para.mem_obj, pts_para.dmstr, ")");
		return code;
	}

	public static int pts_nexp_member_access(pts_para_t pts_para, nexp_member_access_t p1) {
		dmstr_append(pts_para.mem_obj, pts_para.dmstr, (p1.e == null ? "" : p1.e + ".") + p1.member_name);
		return 0;
	}

	public static int pts_nexp_mul_array(pts_para_t pts_para, nexp_mul_array_t p1, boolean p2) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_nexp_new_ex(pts_para_t pts_para, nexp_new_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_nexp_op_exp(pts_para_t pts_para, nexp_op_exp_t p1) {
		String op = operator(p1.ops);
		if (op == null) {
			return EC_PTS_UNKNOWN_KIND;
		}
		dmstr_append(pts_para.mem_obj, pts_para.dmstr, p1.e1 + " " + op + " " + p1.e2);
		return 0;
	}

	public static int pts_nexp_query_exp(pts_para_t pts_para, nexp_query_exp_t p1) {
		dmstr_append(pts_para.mem_obj, pts_para.dmstr, "(" + p1.query_exp + ")");
		return 0;
	}

	public static int pts_nexp_sfun_ex(pts_para_t pts_para, nexp_sfun_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_nexp_simple_case(pts_para_t pts_para, nexp_simple_case_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_nexp_trig_name_ref(pts_para_t pts_para, nexp_trig_name_ref_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_nexp_tz_interval(pts_para_t pts_para, nexp_tz_interval_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_normal_tv(pts_para_t pts_para, npar_normal_tv_t p1) {
		if (p1.full_tv_name != null) {
			pts_full_tv_name(pts_para, p1.full_tv_name);
		} else if (p1.derived_table != null) {
			dmstr_append(pts_para.mem_obj, pts_para.dmstr, "(" + p1.derived_table + ")");
		} else {
			return EC_PTS_UNKNOWN_KIND;
		}
		if (p1.alias_name != null) {
			dmstr_append(pts_para.mem_obj, pts_para.dmstr, " " + quote(p1.alias_name.toString()));
		}
		return 0;
	}

	public static int pts_open_stmt(pts_para_t pts_para, npar_open_stmt_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_opt_modifiers(pts_para_t pts_para, int p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_order_by_null(pts_para_t pts_para, npar_order_by_t p1) {
		if (p1 == null || p1.order_by_list == null) {
			return 0;
		}
		dmstr_append(pts_para.mem_obj, pts_para.dmstr, p1.siblings_flag ? " ORDER SIBLINGS BY " : " ORDER BY ");
		return list(pts_para, p1.order_by_list, ", ");
	}

	public static int pts_param_def(pts_para_t pts_para, npar_param_def_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_param_def_list_option(pts_para_t pts_para, dm_lst_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_partition(pts_para_t pts_para, npar_horizon_partition_unit_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_partition_unit(pts_para_t pts_para, npar_partition_unit_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_pivot_clause(pts_para_t pts_para, npar_pivot_option_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_pkg_inherit_lst(pts_para_t pts_para, dm_lst_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_plsql_datatype(pts_para_t pts_para, npar_plsql_datatype_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_plsql_type_def(pts_para_t pts_para, npar_decl_plsql_type_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_print_stmt(pts_para_t pts_para, npar_print_stmt_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_qualified_joinspec(pts_para_t pts_para, npar_qualified_joinspec_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_qualified_name(pts_para_t pts_para, dm_lst_t p1) {
		return pts_qualified_name(pts_para, p1, ".");
	}

	public static int pts_qualified_name(pts_para_t pts_para, dm_lst_t p1, String p2) {
		if (p1 == null) {
			return 0;
		}
		for (dm_lst_node_t n = p1.start; n != null; n = n.next) {
			dmstr_append(pts_para.mem_obj, pts_para.dmstr, n.data instanceof String ? quote((String) n.data) : String.valueOf(n.data));
			if (n.next != null) {
				dmstr_append(pts_para.mem_obj, pts_para.dmstr, p2);
			}
		}
		return 0;
	}

	public static int pts_query_exp(pts_para_t pts_para, npar_query_exp_t p1) {
		dmstr_append(pts_para.mem_obj, pts_para.dmstr, "SELECT ");
		if (p1.all_distinct_flag == TOKEN_DISTINCT) {
			dmstr_append(pts_para.mem_obj, pts_para.dmstr, "DISTINCT ");
		}
		int code = p1.select_item_list instanceof dm_lst_t ? list(pts_para, p1.select_item_list, ", ")
				: append(pts_para, p1.select_item_list);
		if (p1.from_clause_null != null) {
			dmstr_append(pts_para.mem_obj, pts_para.dmstr, " FROM ");
			code = list(pts_para, p1.from_clause_null, ", ");
		}
		pts_where_clause_null(pts_para, p1.where_clause_null);
		if (p1.hierarchical_query_clause_null != null) {
			dmstr_append(pts_para.mem_obj, pts_para.dmstr, " " + p1.hierarchical_query_clause_null);
		}
		if (p1.group_null != null) {
			dmstr_append(pts_para.mem_obj, pts_para.dmstr, " GROUP BY ");
			code = list(pts_para, p1.group_null, ", ");
		}
		if (p1.having_null != null) {
			dmstr_append(pts_para.mem_obj, pts_para.dmstr, " HAVING " + p1.having_null);
		}
		return code;
	}

	public static int pts_range_from(pts_para_t pts_para, npar_range_from_to_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_rec_item_def(pts_para_t pts_para, npar_rec_item_def_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_refs_spec(pts_para_t pts_para, npar_refs_spec_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_replace_option(pts_para_t pts_para, boolean p1) {
		if (p1) {
			dmstr_append(pts_para.mem_obj, pts_para.dmstr, " OR REPLACE ");
		}
		return 0;
	}

	public static int pts_resource_limit_null(pts_para_t pts_para, dm_lst_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_return_into_null(pts_para_t pts_para, npar_return_into_obj_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_return_stmt(pts_para_t pts_para, npar_return_stmt_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_rollback_stmt(pts_para_t pts_para, npar_rollback_stmt_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_sample_clause_null(pts_para_t pts_para, npar_sample_option_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_select_item(pts_para_t pts_para, npar_select_item_t p1) {
		if (p1.exp == null) {
			if (p1.qualified_name != null) {
				pts_qualified_name(pts_para, p1.qualified_name);
				dmstr_append(pts_para.mem_obj, pts_para.dmstr, ".");
			}
			dmstr_append(pts_para.mem_obj, pts_para.dmstr, "*");
		} else {
			dmstr_append(pts_para.mem_obj, pts_para.dmstr, String.valueOf(p1.exp));
		}
		if (p1.alias != null) {
			dmstr_append(pts_para.mem_obj, pts_para.dmstr, " " + quote(p1.alias.toString()));
		}
		return 0;
	}

	public static int pts_select_stmt(pts_para_t pts_para, npar_select_stmt_t p1) {
		int code = pts_without_into_select(pts_para, p1);
		if (DM_SUCCESS(code) && p1.for_update_null != null) {
			dmstr_append(pts_para.mem_obj, pts_para.dmstr, " " + p1.for_update_null);
		}
		return code;
	}

	public static int pts_set_ident_stmt(pts_para_t pts_para, npar_set_ident_stmt_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_set_trans_stmt(pts_para_t pts_para, npar_set_trans_stmt_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_space_limit(pts_para_t pts_para, int p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_storage(pts_para_t pts_para, npar_storage_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_storage_list(pts_para_t pts_para, dm_lst_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_storage_tag(pts_para_t pts_para, dm_lst_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_subpartion_template(pts_para_t pts_para, npar_partition_act_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_subpartition(pts_para_t pts_para, npar_horizon_partition_unit_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_subpartition_desc(pts_para_t pts_para, npar_subpartition_desc_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_subquery(pts_para_t pts_para, npar_subquery_t p1) {
		return pts_subquery_low(pts_para, p1, false);
	}

	public static int pts_subquery_low(pts_para_t pts_para, npar_subquery_t p1, boolean p2) {
		if (p1.type != 0 || p1.query_exp == null) {
			return EC_PTS_UNKNOWN_KIND;
		}
		if (p2 || p1.with_paran) {
			dmstr_append(pts_para.mem_obj, pts_para.dmstr, "(");
		}
		int code = pts_query_exp(pts_para, p1.query_exp);
		if (p2 || p1.with_paran) {
			dmstr_append(pts_para.mem_obj, pts_para.dmstr, ")");
		}
		return code;
	}

	public static int pts_switch_section(pts_para_t pts_para, npar_switch_section_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_switch_stmt(pts_para_t pts_para, npar_switch_stmt_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_top_option(pts_para_t pts_para, npar_top_option_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_trig_timer_rate(pts_para_t pts_para, npar_trig_timer_rate_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_try_stmt(pts_para_t pts_para, npar_try_stmt_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_unpivot_clause(pts_para_t pts_para, npar_unpivot_option_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_update_of_option(pts_para_t pts_para, npar_for_update_of_option_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_update_stmt(pts_para_t pts_para, npar_update_stmt_t p1) {
		if (p1.full_tv_name == null || p1.set_value_list == null) {
			return EC_PTS_UNKNOWN_KIND;
		}
		dmstr_append(pts_para.mem_obj, pts_para.dmstr, "UPDATE ");
		pts_full_tv_name(pts_para, p1.full_tv_name);
		if (p1.alias != null) {
			dmstr_append(pts_para.mem_obj, pts_para.dmstr, " " + quote(p1.alias.toString()));
		}
		dmstr_append(pts_para.mem_obj, pts_para.dmstr, " SET ");
		list(pts_para, p1.set_value_list, ", ");
		if (p1.from_clause_null != null) {
			dmstr_append(pts_para.mem_obj, pts_para.dmstr, " FROM ");
			list(pts_para, p1.from_clause_null, ", ");
		}
		return p1.where_current_option == null ? 0 : where(pts_para, p1.where_current_option);
	}

	public static int pts_using_exp_list(pts_para_t pts_para, npar_exe_using_lst_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_variable_declarator(pts_para_t pts_para, npar_variable_declarator_t p1) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_where_clause_null(pts_para_t pts_para, Object p1) {
		if (p1 != null) {
			dmstr_append(pts_para.mem_obj, pts_para.dmstr, " WHERE " + p1);
		}
		return 0;
	}

	public static int pts_where_current_option(pts_para_t pts_para, npar_where_current_option_t p1) {
		if (p1.of_cursor) {
			return EC_PTS_UNKNOWN_KIND;
		}
		dmstr_append(pts_para.mem_obj, pts_para.dmstr, String.valueOf(p1.search_condition));
		return 0;
	}

	public static int pts_while_stmt(pts_para_t pts_para, npar_while_stmt_t p1, dmcode_t p2) {
		return EC_PTS_UNKNOWN_KIND;
	}

	public static int pts_without_into_select(pts_para_t pts_para, npar_select_stmt_t p1) {
		if (p1.top_option != null) {
			return EC_PTS_UNKNOWN_KIND;
		}
		int code = pts_subquery(pts_para, p1.subquery);
		if (DM_SUCCESS(code)) {
			code = pts_order_by_null(pts_para, p1.order_by_null);
		}
		return code;
	}
}

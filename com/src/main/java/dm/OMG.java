package dm;

import static dm.IDMERR.*;
import static dm.nexp.INEXP.*;

import com.norrolix.common.sql.util.SQLUtil;

import dm.dm.dmbin_t;
import dm.dm.xdec_t;
import dm.lexer.BaseNlex;
import dm.lpca.lpca_t;
import dm.nexp.nbexp_t;
import dm.nexp.nexp_afun_t;
import dm.nexp.nexp_argument_lst_t;
import dm.nexp.nexp_cursor_t;
import dm.nexp.nexp_datesub_exp_t;
import dm.nexp.nexp_interval_qualifier_t;
import dm.nexp.nexp_interval_t;
import dm.nexp.nexp_invocation_t;
import dm.nexp.nexp_op_exp_t;
import dm.nexp.nexp_op_udef_t;
import dm.nexp.nexp_query_exp_t;
import dm.nexp.nexp_t;
import dm.nexp.nexp_tz_interval_t;
import dm.npar.npar_afun_windowing_t;
import dm.npar.npar_assignment_stmt_t;
import dm.npar.npar_create_sequence_stmt_t;
import dm.npar.npar_grant_stmt_t;
import dm.npar.npar_order_by_t;
import dm.npar.npar_priv_t;
import dm.npar.npar_pwd_info_t;
import dm.npar.npar_revoke_stmt_t;
import dm.npar.npar_select_stmt_t;
import dm.npar.npar_stmt_t;
import dm.pts.pts_para_t;

/**
 * Base of every parse-tree node, and home of the helpers the nodes and the parser actions share:
 * the intrusive list macros (DM_LIST_*), result codes (DM_SUCCESS), the node constructors the
 * grammar actions call (npar_*, nexp_*, nbexp_*) and the rendering of a node back to SQL text
 * (doToString, which runs the node's decode into a pts_para_t).
 * <p>
 * Expression and boolean-expression kinds are the codes of dm.nexp.INEXP. Statement kinds
 * (npar_stmt_t.stmt_type) are the numbers the grammar actions pass to npar_stmt_create. Error
 * codes are in IDMERR.
 */
public class OMG {

	/**
	 * CHAR length that is never widened to VARCHAR2 by ntype; the setting is not in the tree,
	 * so no length is excepted.
	 */
	public static int ntype_non_varchar2_len = 0;

	protected Object parentObj;

	public Object getParentObj() {
		return parentObj;
	}

	public void setParentObj(Object parentObj) {
		this.parentObj = parentObj;
	}

	/**
	 * Writes this node into pts_para.dmstr. Nodes that print themselves override it; this base
	 * writes nothing.
	 */
	protected int decode(pts_para_t pts_para) {
		return 0;
	}

	/**
	 * The node as SQL text. Code EC_PTS_EMPTY gives "", any other failure raises through
	 * pts_exception.
	 */
	public String doToString() {
		pts_para_t pts_para = new pts_para_t();
		int code = decode(pts_para);
		if (code == EC_PTS_EMPTY) {
			return "";
		}
		if (code < 0) {
			new dm_lst_t().pts_exception(code);
			return null;
		}
		pts_para.parsed = true;
		return pts_para.dmstr.toString();
	}

	/* ---------------------------------------------------------------- result codes, names */

	public static boolean DM_SUCCESS(int code) {
		return code >= 0;
	}

	public static boolean DM_SUCCESS(dmcode_t code) {
		return code.code >= 0;
	}

	public static void dm_assert(boolean condition) {
		if (!condition) {
			throw new AssertionError();
		}
	}

	/** True when both names are equal, letter case ignored. */
	public static boolean dm_stricmp(String s1, String s2) {
		return s1 == null ? s2 == null : s1.equalsIgnoreCase(s2);
	}

	/** 1 when the two dictionary names are equal (letter case ignored), else 0. */
	public static int NDCT_NAME_CMP(String name1, String name2) {
		return dm_stricmp(name1, name2) ? 1 : 0;
	}

	/** Value of ini parameter number index as set through lpca_t.iniValueMap; 0 when unset. */
	public static int ini_get_value(Object sess, int index) {
		Integer v = lpca_t.iniValueMap.get(index);
		return v == null ? 0 : v;
	}

	public static String processDoubleQuoteOfName(String name) {
		return SQLUtil.processDoubleQuoteOfName(name);
	}

	public static String processSingleQuoteOfName(String name) {
		return SQLUtil.processSingleQuoteOfName(name);
	}

	/* ---------------------------------------------------------------- lists */

	@SuppressWarnings("unchecked")
	public static <N> N DM_LIST_GET_FIRST(DM_LIST_BASE_NODE_T<?> lst) {
		return (N) lst.start;
	}

	@SuppressWarnings("unchecked")
	public static <N> N DM_LIST_GET_NEXT(DM_LIST_NODE_T<?> node) {
		return (N) node.next;
	}

	public static int DM_LIST_GET_LEN(DM_LIST_BASE_NODE_T<?> lst) {
		return lst.count;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void DM_LIST_ADD_LAST(DM_LIST_BASE_NODE_T lst, DM_LIST_NODE_T node) {
		node.next = null;
		node.prev = lst.end;
		if (lst.end != null) {
			((DM_LIST_NODE_T) lst.end).next = node;
		} else {
			lst.start = node;
		}
		lst.end = node;
		lst.count++;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void DM_LIST_ADD_FIRST(DM_LIST_BASE_NODE_T lst, DM_LIST_NODE_T node) {
		node.prev = null;
		node.next = lst.start;
		if (lst.start != null) {
			((DM_LIST_NODE_T) lst.start).prev = node;
		} else {
			lst.end = node;
		}
		lst.start = node;
		lst.count++;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void DM_LIST_REMOVE(DM_LIST_BASE_NODE_T lst, DM_LIST_NODE_T node) {
		if (node.prev != null) {
			((DM_LIST_NODE_T) node.prev).next = node.next;
		} else {
			lst.start = node.next;
		}
		if (node.next != null) {
			((DM_LIST_NODE_T) node.next).prev = node.prev;
		} else {
			lst.end = node.prev;
		}
		node.prev = null;
		node.next = null;
		lst.count--;
	}

	/** Appends data (with flag) to lst in a new node. */
	public static void DM_LST_APPEND(dm_lst_t lst, Object data, Object flag) {
		lst.addLast(data, flag);
	}

	/* ---------------------------------------------------------------- parser state */

	public static void npar_push_plsql_mode(lpca_t lpca) {
		lpca.mode_stack[lpca.mode_stack_top++] = lpca.plsql_mode;
	}

	public static void npar_set_plsql_mode(lpca_t lpca, byte mode) {
		lpca.plsql_mode = mode;
	}

	public static void npar_pop_plsql_mode(lpca_t lpca) {
		lpca.plsql_mode = lpca.mode_stack[--lpca.mode_stack_top];
	}

	/** From now on npar_add_lit records the literals it is given. */
	public static void npar_enable_reg_lit(lpca_t lpca) {
		lpca.need_reg_lit = 1;
	}

	public static void npar_add_lit(lpca_t lpca, Object lit) {
		if (lpca.need_reg_lit != 0) {
			lpca.lit_list.addLast(lit, null);
		}
	}

	/** The DDL statement being built by the rules between a mid-rule action and its end. */
	public static void npar_set_ddl_stmt(lpca_t lpca, Object stmt, int ddl_type) {
		lpca.ddl_stmt = stmt;
		lpca.ddl_type = ddl_type;
	}

	public static void npar_reset_ddl_stmt(lpca_t lpca) {
		lpca.ddl_stmt = null;
		lpca.ddl_type = 0;
	}

	/** A statement of kind stmt_type, placed at the location of the rule being reduced. */
	public static npar_stmt_t npar_stmt_create(lpca_t lpca, Object heap, int stmt_type) {
		npar_stmt_t stmt = new npar_stmt_t();
		stmt.stmt_type = stmt_type;
		stmt.location = lpca_t.getCurrentLoc();
		return stmt;
	}

	/**
	 * An assignment "target op exp" as a statement; the statement kind of an assignment is not
	 * in the tree, so it keeps kind 0.
	 */
	public static npar_stmt_t npar_stmt_assignment_create(lpca_t lpca, Object heap, Object target, Object exp, int op) {
		npar_assignment_stmt_t assign = new npar_assignment_stmt_t();
		assign.e1 = target;
		assign.e2 = exp;
		assign.op = op;
		npar_stmt_t stmt = npar_stmt_create(lpca, heap, 0);
		stmt.info.assignment_stmt = assign;
		return stmt;
	}

	/** Password text of the current token, with its place in the SQL text. */
	public static void npar_pwd_info_create(lpca_t lpca, npar_pwd_info_t pwd_info) {
		pwd_info.offset = lpca.v_token.offset;
		pwd_info.length = lpca.v_token.token_len;
	}

	/**
	 * The select as the grammar built it; no form is known in the tree that has to be wrapped in
	 * a further query before it can stand as an expression.
	 */
	public static npar_select_stmt_t npar_encapsulate_select_if_necessary(lpca_t lpca, npar_select_stmt_t select_stmt) {
		return select_stmt;
	}

	/* ---------------------------------------------------------------- privileges */

	/** A privilege list node: data is an npar_priv_t of kind priv_type with its column list. */
	public static dm_lst_node_t npar_build_priv_node(lpca_t lpca, int priv_type, Object col_lst) {
		npar_priv_t priv = new npar_priv_t();
		priv.type = priv_type;
		priv.col_lst = (dm_lst_t) col_lst;
		dm_lst_node_t node = new dm_lst_node_t();
		node.data = priv;
		return node;
	}

	/** A role in a privilege list: data is the role name. */
	public static dm_lst_node_t npar_build_role_priv_node(lpca_t lpca, Object role_name) {
		dm_lst_node_t node = new dm_lst_node_t();
		node.data = role_name;
		return node;
	}

	/**
	 * Gathers a privilege list into priv: type is the kind when the list holds one privilege
	 * (0 otherwise) and col_lst its columns; with several, col_lst holds the privilege nodes.
	 */
	public static int npar_build_priv(lpca_t lpca, dm_lst_t priv_lst, npar_priv_t priv) {
		if (priv_lst == null || priv_lst.count == 0) {
			return EC_INVALID_PRIV;
		}
		if (priv_lst.count == 1 && priv_lst.start.data instanceof npar_priv_t) {
			npar_priv_t one = (npar_priv_t) priv_lst.start.data;
			priv.type = one.type;
			priv.col_lst = one.col_lst;
		} else {
			priv.type = 0;
			priv.col_lst = priv_lst;
		}
		return 0;
	}

	/** A role list must name at least one role. */
	public static int npar_build_role_lst(lpca_t lpca, dm_lst_t role_lst) {
		if (role_lst == null || role_lst.count == 0) {
			return EC_INVALID_PRIV;
		}
		for (dm_lst_node_t n = role_lst.start; n != null; n = n.next) {
			if (n.data == null) {
				return EC_INVALID_PRIV;
			}
		}
		return 0;
	}

	/**
	 * The object kind written as the first part of a qualified name ("TABLE", "PROCEDURE", ...):
	 * its keyword token goes to type.code and the part is taken off the name.
	 */
	public static int npar_get_dbobj_from_qua(dm_lst_t qua, dmcode_t type) {
		if (qua == null || qua.count < 2 || qua.start.data == null) {
			return EC_INVALID_OBJ_TYPE;
		}
		int token = BaseNlex.nlex_lookup_keyword(qua.start.data.toString(), null);
		if (token < 0) {
			return EC_INVALID_OBJ_TYPE;
		}
		type.code = token;
		DM_LIST_REMOVE(qua, qua.start);
		return 0;
	}

	/**
	 * Fills a GRANT: type 1 object privileges (privs, db_obj, full_obj_name), 2 database
	 * privileges (priv_lst), 3 roles (role_name_lst); the others take only grantees and grantor.
	 */
	public static void npar_set_grant_stmt(npar_grant_stmt_t stmt, int type, npar_priv_t privs, int db_obj,
			dm_lst_t full_obj_name, boolean with_grant_option, dm_lst_t priv_lst, dm_lst_t role_name_lst,
			dm_lst_t grantees, String grantor) {
		stmt.type = type;
		stmt.grant_stmt_1.privs = privs;
		stmt.grant_stmt_1.db_obj = db_obj;
		stmt.grant_stmt_1.full_obj_name = full_obj_name;
		stmt.grant_stmt_2.priv_lst = priv_lst;
		stmt.grant_stmt_3.role_name_lst = role_name_lst;
		stmt.with_grant_option = with_grant_option;
		stmt.grantees = grantees;
		stmt.grantor = grantor;
	}

	/** Fills a REVOKE; the forms are those of npar_set_grant_stmt. */
	public static void npar_set_revoke_stmt(npar_revoke_stmt_t stmt, int type, boolean grant_option_for_tag,
			npar_priv_t privs, int db_obj, dm_lst_t full_obj_name, int revoke_action, dm_lst_t priv_lst,
			dm_lst_t role_name_lst, dm_lst_t grantees, String grantor) {
		stmt.type = type;
		stmt.grant_option_for_tag = grant_option_for_tag;
		stmt.revoke_stmt_1.privs = privs;
		stmt.revoke_stmt_1.db_obj = db_obj;
		stmt.revoke_stmt_1.full_obj_name = full_obj_name;
		stmt.revoke_stmt_1.revoke_action = revoke_action;
		stmt.revoke_stmt_2.priv_lst = priv_lst;
		stmt.revoke_stmt_3.role_name_lst = role_name_lst;
		stmt.grantees = grantees;
		stmt.grantor = grantor;
	}

	/**
	 * Applies a sequence option list; each node's flag is the keyword token of the option
	 * (INCREMENT, START, MAXVALUE, ...) and its data the value. An option given twice is an error.
	 */
	public static int npar_create_sequence_option_list_set(npar_create_sequence_stmt_t cseq, dm_lst_t lst, boolean create_flag) {
		if (lst == null) {
			return 0;
		}
		java.util.Set<Object> seen = new java.util.HashSet<Object>();
		for (dm_lst_node_t n = lst.start; n != null; n = n.next) {
			if (!seen.add(n.flag)) {
				return EC_SEQ_OPTION_REPEATED;
			}
			String kw = n.flag == null ? null : BaseNlex.nlex_lookup_keyword_2(((Number) n.flag).intValue());
			if (kw == null) {
				return EC_SEQ_OPTION_REPEATED;
			}
			switch (kw) {
			case "INCREMENT":
				cseq.increment_exp = n.data;
				break;
			case "START":
				if (!create_flag) {
					return EC_SEQ_OPTION_REPEATED;
				}
				cseq.start_exp = n.data;
				break;
			case "CURRENT":
				cseq.curr_exp = n.data;
				break;
			case "MAXVALUE":
			case "NOMAXVALUE":
				cseq.max_exp = n.data;
				break;
			case "MINVALUE":
			case "NOMINVALUE":
				cseq.min_exp = n.data;
				break;
			case "CYCLE":
			case "NOCYCLE":
				cseq.cycle_val = ((Number) n.flag).intValue();
				break;
			case "CACHE":
			case "NOCACHE":
				cseq.cache_exp = n.data;
				cseq.has_cache_flag = "CACHE".equals(kw);
				break;
			case "ORDER":
			case "NOORDER":
				cseq.order_val = ((Number) n.flag).intValue();
				break;
			case "LOCAL":
			case "GLOBAL":
				cseq.local_flag = "LOCAL".equals(kw);
				break;
			default:
				return EC_SEQ_OPTION_REPEATED;
			}
		}
		return 0;
	}

	/* ---------------------------------------------------------------- expressions */

	public static nexp_t nexp_create(Object heap, int type) {
		nexp_t e = new nexp_t();
		e.type = type;
		return e;
	}

	private static nexp_t nexp_unary(int type, nexp_t e) {
		nexp_t n = nexp_create(null, type);
		n.info.e = e;
		return n;
	}

	public static nexp_t nexp_op_exp_create(Object heap, nexp_t e1, nexp_t e2, int op) {
		nexp_t e = nexp_create(heap, nexp_op_exp);
		e.info.op_exp = new nexp_op_exp_t();
		e.info.op_exp.e1 = e1;
		e.info.op_exp.e2 = e2;
		e.info.op_exp.ops = op;
		return e;
	}

	public static nexp_t nexp_op_udef_create(Object heap, nexp_t e1, nexp_t e2, dm_lst_t op_lst) {
		nexp_t e = nexp_create(heap, nexp_op_udef);
		e.info.op_udef = new nexp_op_udef_t();
		e.info.op_udef.e1 = e1;
		e.info.op_udef.e2 = e2;
		e.info.op_udef.op_lst = op_lst;
		return e;
	}

	public static nexp_t nexp_lneg_create(Object heap, nexp_t e) {
		return nexp_unary(nexp_lneg, e);
	}

	public static nexp_t nexp_bneg_create(Object heap, nexp_t e) {
		return nexp_unary(nexp_bneg, e);
	}

	public static nexp_t nexp_prior_create(Object heap, nexp_t e) {
		return nexp_unary(nexp_prior, e);
	}

	public static nexp_t nexp_arraylen_create(Object heap, nexp_t e) {
		return nexp_unary(nexp_arraylen, e);
	}

	public static nexp_t nexp_rownum_create(Object heap) {
		return nexp_create(heap, nexp_row_num);
	}

	public static nexp_t nexp_interval_create(Object heap, String v_str, nexp_interval_qualifier_t qualifier, int op) {
		nexp_t e = nexp_create(heap, nexp_interval);
		e.info.interval = new nexp_interval_t();
		e.info.interval.v_str = v_str;
		e.info.interval.interval_qualifier = qualifier;
		e.info.interval.op = op;
		e.info.interval.parent = e;
		return e;
	}

	public static nexp_t nexp_datesub_exp_create(Object heap, nexp_t e1, nexp_t e2, nexp_interval_qualifier_t qualifier) {
		nexp_t e = nexp_create(heap, nexp_datesub_exp);
		e.info.datesub_exp = new nexp_datesub_exp_t();
		e.info.datesub_exp.e1 = e1;
		e.info.datesub_exp.e2 = e2;
		e.info.datesub_exp.interval_qualifier = qualifier;
		return e;
	}

	public static nexp_t nexp_tz_interval_create(Object heap, nexp_t e1, nexp_t ie) {
		nexp_t e = nexp_create(heap, nexp_tz_interval);
		e.info.tzinterval = new nexp_tz_interval_t();
		e.info.tzinterval.e = e1;
		e.info.tzinterval.ie = ie;
		return e;
	}

	public static nexp_t nexp_member_access_create(Object heap, nexp_t obj, String member_name) {
		nexp_t e = nexp_create(heap, nexp_member_access);
		e.info.member_access.e = obj;
		e.info.member_access.member_name = member_name;
		e.info.member_access.parent = e;
		return e;
	}

	public static nexp_t nexp_query_exp_create(Object heap, Object select_stmt) {
		nexp_t e = nexp_create(heap, nexp_query_exp);
		e.info.query_exp = new nexp_query_exp_t();
		e.info.query_exp.query_exp = select_stmt;
		return e;
	}

	public static nexp_t nexp_cursor_create(Object heap, Object select_stmt, boolean fast_flag) {
		nexp_t e = nexp_create(heap, nexp_cursor);
		e.info.cursor = new nexp_cursor_t();
		e.info.cursor.select_stmt = select_stmt;
		e.info.cursor.fast_flag = fast_flag;
		return e;
	}

	/** A bare name standing for a date part keyword (the token number part). */
	public static nexp_t nexp_datepart_create(Object heap, int part) {
		nexp_t e = nexp_create(heap, nexp_qualified_name);
		e.info.qualified_name = new dm_lst_t();
		e.info.qualified_name.addLast(BaseNlex.nlex_lookup_keyword_2(part), null);
		return e;
	}

	/** A typed literal "type 'text'" (DATE '...', TIMESTAMP '...'): info.e is the type, info.v_str the text. */
	public static nexp_t npar_get_timestamp_type_with_string(lpca_t lpca, nexp_t type_exp, String str) {
		nexp_t e = nexp_create(lpca.v_heap_par, nexp_lt_timestamp);
		e.info.e = type_exp;
		e.info.v_str = str;
		return e;
	}

	/* literals */

	public static nexp_t nexp_lt_integer_create(Object heap, int v) {
		nexp_t e = nexp_create(heap, nexp_lt_int);
		e.info.v_int = v;
		return e;
	}

	public static nexp_t nexp_lt_biginteger_create(Object heap, long v) {
		nexp_t e = nexp_create(heap, nexp_lt_bigint);
		e.info.v_int64 = v;
		return e;
	}

	/** A decimal literal; code is set below zero when the text is no number. */
	public static nexp_t nexp_lt_decimal_create(Object heap, String text, dmcode_t code) {
		try {
			new java.math.BigDecimal(text);
		} catch (NumberFormatException ex) {
			code.code = EC_INVALID_NUMBER;
			return null;
		}
		nexp_t e = nexp_create(heap, nexp_lt_decimal);
		e.info.v_dec = new xdec_t();
		e.info.v_dec.v = text;
		return e;
	}

	/** A floating literal; null (code below zero) when it is not finite. */
	public static nexp_t nexp_lt_real_create(Object heap, double v, dmcode_t code) {
		if (Double.isInfinite(v) || Double.isNaN(v)) {
			code.code = EC_INVALID_NUMBER;
			return null;
		}
		nexp_t e = nexp_create(heap, nexp_lt_real);
		e.info.v_real = v;
		return e;
	}

	public static nexp_t nexp_lt_string_create(Object heap, String v) {
		nexp_t e = nexp_create(heap, nexp_lt_string);
		e.info.v_str = v;
		return e;
	}

	public static nexp_t nexp_lt_bitstring_create(Object heap, String v) {
		nexp_t e = nexp_create(heap, nexp_lt_bitstring);
		e.info.v_str = v;
		return e;
	}

	/** A binary literal from "0x" hex text; null (code below zero) when a digit is no hex digit. */
	public static nexp_t nexp_lt_binary_create(Object heap, String text, dmcode_t code) {
		String hex = text.length() > 1 && (text.startsWith("0x") || text.startsWith("0X")) ? text.substring(2) : text;
		for (int i = 0; i < hex.length(); i++) {
			if (Character.digit(hex.charAt(i), 16) < 0) {
				code.code = EC_INVALID_NUMBER;
				return null;
			}
		}
		nexp_t e = nexp_create(heap, nexp_lt_binary);
		e.info.v_bin = new dmbin_t();
		e.info.v_bin.data = hex;
		e.info.v_bin.len = (hex.length() + 1) / 2;
		return e;
	}

	/* invocations */

	private static nexp_t nexp_invocation_create(Object sch, String name, boolean overlap_placing, nexp_t... args) {
		nexp_t e = nexp_create(null, nexp_invocation);
		nexp_invocation_t inv = new nexp_invocation_t();
		inv.sch = sch;
		inv.method = name;
		inv.overlap_placing = overlap_placing;
		inv.args.type = args.length == 0 ? nexp_argument_empty : nexp_argument_normal;
		inv.args.lst = new dm_lst_t();
		for (nexp_t a : args) {
			inv.args.lst.addLast(a, null);
		}
		e.info.invocation = inv;
		return e;
	}

	public static nexp_t nexp_invocation_create_0(Object heap, Object sch, String name) {
		return nexp_invocation_create(sch, name, false);
	}

	public static nexp_t nexp_invocation_create_1(Object heap, Object sch, String name, nexp_t e1) {
		return nexp_invocation_create(sch, name, false, e1);
	}

	public static nexp_t nexp_invocation_create_2(Object heap, Object sch, String name, nexp_t e1, nexp_t e2) {
		return nexp_invocation_create(sch, name, false, e1, e2);
	}

	/** overlap_placing: the OVERLAY(a PLACING b FROM c [FOR d]) form. */
	public static nexp_t nexp_invocation_create_3(Object heap, Object sch, String name, nexp_t e1, nexp_t e2, nexp_t e3,
			boolean overlap_placing) {
		return nexp_invocation_create(sch, name, overlap_placing, e1, e2, e3);
	}

	public static nexp_t nexp_invocation_create_4(Object heap, Object sch, String name, nexp_t e1, nexp_t e2, nexp_t e3,
			nexp_t e4, boolean overlap_placing) {
		return nexp_invocation_create(sch, name, overlap_placing, e1, e2, e3, e4);
	}

	/** A call of the function expression fun with the argument list args, on object o. */
	public static nexp_t nexp_invocation_create_arglst(Object heap, nexp_t fun, nexp_argument_lst_t args, nexp_t o) {
		nexp_t e = nexp_create(heap, nexp_invocation);
		nexp_invocation_t inv = new nexp_invocation_t();
		inv.e = fun;
		if (args != null) {
			inv.args = args;
		}
		inv.o = o;
		e.info.invocation = inv;
		return e;
	}

	public static void nexp_invocation_set_ignore_nulls(nexp_t e, int ignore_nulls) {
		e.info.invocation.args.ignore_nulls = ignore_nulls;
	}

	/** CONNECT_BY_ROOT of a column name. */
	public static nexp_t nexp_connect_by_root_create(Object heap, dm_lst_t qualified_name) {
		nexp_t col = nexp_create(heap, nexp_qualified_name);
		col.info.qualified_name = qualified_name;
		return nexp_connect_by_root_create2(heap, col);
	}

	public static nexp_t nexp_connect_by_root_create2(Object heap, nexp_t e) {
		return nexp_invocation_create(null, "CONNECT_BY_ROOT", false, e);
	}

	/** An analytic function: fun OVER (PARTITION BY part_by ORDER BY order_by windowing). */
	public static nexp_t nexp_afun_create(Object heap, nexp_t fun_exp, dm_lst_t part_by_lst, npar_order_by_t order_by,
			npar_afun_windowing_t afun_win, int first_last_flag, int ignore_nulls_flag) {
		nexp_t e = nexp_create(heap, nexp_afun);
		nexp_afun_t afun = new nexp_afun_t();
		afun.fun_exp = fun_exp;
		afun.part_by_lst = part_by_lst;
		afun.order_by = order_by;
		afun.afun_win = afun_win;
		afun.first_last_flag = first_last_flag;
		afun.ignore_nulls_flag = ignore_nulls_flag;
		e.info.afun = afun;
		return e;
	}

	/* boolean expressions */

	public static nbexp_t nbexp_exp_create(Object heap, nexp_t e) {
		nbexp_t b = new nbexp_t();
		b.type = nbexp_exp;
		b.info.e = e;
		return b;
	}

	public static nbexp_t nbexp_neg_create(lpca_t lpca, Object heap, nbexp_t b1) {
		nbexp_t b = new nbexp_t();
		b.type = nbexp_neg;
		b.info.b = b1;
		return b;
	}

	public static nbexp_t nbexp_lit_create(Object heap, boolean v) {
		nbexp_t b = new nbexp_t();
		b.type = nbexp_lit;
		b.info.lit = v;
		return b;
	}
}

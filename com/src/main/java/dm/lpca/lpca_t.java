/*
 * Holds the mutable state of one parse: the current token, lexer and parser errors, the root of
 * the result tree, and stacks for query expressions, blocks, statements and jump statements. The
 * token, root and every list except hint_list are allocated at construction, so callers can append
 * to them without null checks. The other object fields, hint_list included, start as null. The
 * current location is kept per thread through two static accessors, apart from any instance.
 */
package dm.lpca;

import dm.OMG;
import dm.dm_lst_t;
import dm.lexer.Position;
import dm.nlex.lex_token_t;
import dm.npar.npar_block_t;
import dm.npar.npar_column_def_t;
import dm.npar.npar_create_view_stmt_t;
import dm.npar.npar_drop_stmt_t;
import dm.npar.npar_error_t;
import dm.npar.npar_insert_stmt_t;
import dm.npar.npar_query_exp_t;
import dm.npar.npar_refs_spec_t;
import dm.npar.npar_root_t;
import dm.npar.npar_stmt_t;
import dm.parse.Location;
import dm.parse.assistant.triable_select_item_t;

import java.util.HashMap;
import java.util.Map;

public class lpca_t extends OMG {

	public lex_token_t v_token = new lex_token_t();
	public npar_error_t v_lex_error;
	public String v_lex_litbuf;
	public int v_lex_litleng;
	public int v_lex_litbufsize;
	public Object v_heap_par;
	public npar_root_t v_root = new npar_root_t();
	public npar_error_t v_error;
	public int v_code;
	public int xcdepth;
	public boolean innr_flag;
	public boolean has_comment;
	public boolean backslash_need_escape;
	public boolean par_identifier_flag;
	public int ms_parse_permit;
	public boolean dtab_force_pullup_flag;
	public boolean in_check;
	public boolean nest_comment_flag;
	public Object v_lex_buffer;
	public Object yyg;
	public byte plsql_mode;
	public int mode_stack_top;
	public npar_query_exp_t curr_query_exp;
	public dm_lst_t query_exp_stack = new dm_lst_t();
	public npar_insert_stmt_t insert_stmt;
	public npar_create_view_stmt_t create_view_stmt;
	public npar_drop_stmt_t drop_stmt;
	public Object ddl_stmt;
	public int ddl_type;
	public npar_column_def_t column_def;
	public npar_refs_spec_t refs_spec;
	public npar_block_t curr_block;
	public dm_lst_t block_stack = new dm_lst_t();
	public dm_lst_t var_list = new dm_lst_t();
	public int n_rank;
	public int n_tmp_rank;
	public int lex_sqlpara_seqno;
	public dm_lst_t jmpstmt_stack = new dm_lst_t();
	public npar_stmt_t curr_jmpstmt;
	public boolean finally_flag;
	public dm_lst_t param_name_list = new dm_lst_t();
	public int need_reg_lit;
	public dm_lst_t lit_list = new dm_lst_t();
	public dm_lst_t param_lst = new dm_lst_t();
	public dm_lst_t stmt_stack = new dm_lst_t();
	public dm_lst_t hint_list;
	/**
	 * The array is fixed at 256 entries and never grows, so any index of 256 or more throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public byte[] mode_stack = new byte[256];
	public boolean cursor_is_for_joined_table;
	public String restrict_cascade_str;
	public String opt_parameter_modifier;
	public int explain_flag;
	public boolean number_mode_ora;
	/**
	 * Each thread sees only its own value. A thread that never called setCurrentLoc gets null from
	 * getCurrentLoc.
	 */
	private static ThreadLocal<Location> currentLocHolder = new ThreadLocal<Location>();

	public static Location getCurrentLoc() {
		return currentLocHolder.get();
	}

	/**
	 * Affects only the calling thread. Other threads keep their own location.
	 */
	public static void setCurrentLoc(Location loc) {
		currentLocHolder.set(loc);
	}

	/**
	 * The map is static and a plain HashMap. Every instance and every thread share it, and nothing
	 * here synchronizes access.
	 */
	public static Map<Integer, Integer> iniValueMap = new HashMap<Integer, Integer>();

	public triable_select_item_t triable_select_item;

		public String unit_name;
		
		public Position errorPosition;
		

		public boolean fetch_option_flag;
		public boolean is_last_java;
		public boolean is_in_trigger_def;
		public boolean if_exists_flag;
		public boolean is_raw_id;
		public boolean is_not_gbk;
	public boolean hasHint = false;
	public char xq_sign;

}

/*
 * Fixed bison item strings, each a production's right-hand side with the dot marking the spot, so
 * the symbol right after the dot is the one expected next. For example, in SET_SCHEMA_STMT the dot
 * follows KW_SET KW_SCHEMA, so a qualified_name is expected next.
 */
package com.norrolix.isql.editor.assistant.bison;

/*
 * Bison 项目串，"." 标记当前分析位置
 */
public class BisonRuleConstant {
	
	public static final String FROM_CLAUSE_NULL = "from_clause_null . where_clause_null hierarchical_query_clause_null group_null having_null";
	
	public static final String UPDATE_STMT_BODY = "update_tv_list . KW_SET set_value_list update_from_clause_null where_current_option collect_into_rset_null return_into_obj_null limit_option check_limit_option log_errors";
	/**
	 * Holds the same text as UPDATE_STMT_BODY, with the dot after update_tv_list so KW_SET comes
	 * next.
	 */
	public static final String UPDATE_STMT_BODY_2 = "update_tv_list . KW_SET set_value_list update_from_clause_null where_current_option collect_into_rset_null return_into_obj_null limit_option check_limit_option log_errors";
	
	public static final String JOIN_FROM_TV = "from_tv partition_out_join_null join_type . join_hint KW_JOIN from_tv partition_out_join_null qualified_joinspec";
	
	public static final String INTO_TV = "into_tag full_tv_name . alias_option insert_tail return_into_obj_null";
	
	public static final String DELETE_STMT = "KW_DELETE $@XXX from_tag from_tv . where_current_option return_into_obj_null check_limit_option";
	
	public static final String WITHOUT_INTO_SELECT_LOW = "select_clause . sel_clause_app";
	
	public static final String ON_SCHEMA_NULL = "KW_ON KW_SCHEMA . id";
	
	public static final String SET_SCHEMA_STMT = "KW_SET KW_SCHEMA . qualified_name";
	
	public static final String ALTER_SYSTEM_SET_STMT = "alter_tag KW_SYSTEM KW_SET . lt_string '=' raw_exp defer_null scope_null";
	
	public static final String CREATE_CONTEXT_USING = "create_tag replace_option KW_CONTEXT namespace KW_USING . full_object_name initialized_null";
	
	public static final String STAT_ON_ORG_STMT = "KW_STAT stat_para stat_size_null KW_ON . qualified_name '(' column_list ')' global_tag";
	/**
	 * Same production as STAT_ON_ORG_STMT with the dot moved past qualified_name '(' so that
	 * column_list is expected.
	 */
	public static final String STAT_ON_ORG_STMT_2 = "KW_STAT stat_para stat_size_null KW_ON qualified_name '(' . column_list ')' global_tag";
	
	public static final String CREATE_SYNONYM_STMT = "create_tag replace_option KW_SYNONYM full_synonym_name KW_FOR . full_obj_name";
	
	public static final String CREATE_INDEX_STMT = "create_tag replace_option partition_tag unique_tag KW_INDEX index_name KW_ON full_table_name '(' . index_column_list ')' bm_join_index_clause_null global_tag partition_clause storage_tag index_no_sort online_option_null reverse_option_null";
	
	public static final String MERGE_INTO_STMT_BODY = "merge_hint KW_INTO full_tv_name alias_option KW_USING from_tv KW_ON . bool_exp merge_into_sub_clause";
	/**
	 * A bare non-terminal name with no dot, unlike the other constants.
	 */
	public static final String MERGE_INTO_ON_NEXTNONTERMINAL = "merge_into_on_bool_exp";

}

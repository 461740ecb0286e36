package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

/**
 * Exp->select_stmt
 *
 */
public class npar_query_exp_t extends OMG {
	/**
	 * Enclosing query, or null at the top level.
	 */
	public npar_query_exp_t parent;
	/** for DML */
	public Object nsel;

	/** (list of nsym_with_tv_t */
	public dm_lst_t with_clause_null;
	
	/** 3-> all;  2-> distinct; 1-> default*/
	public int all_distinct_flag;
	/** TOP statement */
	public npar_top_option_t top_option;

	/* The properties of 'select list' start*/
	
	/** 
	 * List, the columns selected in SELECT statement 
	 * list of npar_select_item_t
	 */
	public dm_lst_t select_item_list = new dm_lst_t(this);
	/** 
	 * List for assignment operation, 
	 * list of npar_select_assign_obj_t
	 */
	public dm_lst_t assign_obj_list = new dm_lst_t();
	
	/* The properties of 'select list' end */
	/*-------------------------------------------------------*/
	
	/** 
	 * Represent whether it is a assignment; 
	 * if null, it is not a assignment sql 
	 */
	public int select_into_type;		
	
	/* The properties of 'table_exp' start */
	/** List of npar_table_ref_t */
	public dm_lst_t from_clause_null; 
	/** condition that are already resolved */
	public Object/*nexp_t*/ where_clause_null  ;  
	/** the start with -- connect by */
	public npar_hierarchical_query_clause_t/*nsym_conn_by_t*/ hierarchical_query_clause_null;
	/**
	 * Marks a HAVING clause written before GROUP BY.
	 */
	public boolean having_in_front;
	/** Group by phrase */
	public dm_lst_t group_null;                 
	public Object /*nexp_t*/ having_null;
	/* The properties of 'table_exp' end */
	
	public  dm_lst_t lst_child = new dm_lst_t();
	/*-------------------------------------------------------*/
	/** For 'Group By'  statement*/
	public boolean is_rollup_cube;		
	/** Represent whether there are 'rollup' or 'cube', 'grouping sets' function referred */
	public boolean is_refered_rollup;	
	
	/** Whether sql statement contain 'grouping' function */
	public boolean is_include_grouping;
	/**
	 * Rollup view flags and names, filled in while rewriting GROUP BY ROLLUP or CUBE.
	 */
	public boolean is_build_rollup_view;
	/** Wether 'rollup' view statement contain aggregation function */
	public boolean is_include_afun;		
	/** Name of rollup view */
	public String view_name;		
	public dm_lst_t table_name_lst;
	/**
	 * Count kept for the rollup rewrite.
	 */
	public int n_lits_except_group;
	/** 
	 * List, the list of comment node
	 * list of nsym_comment_node_t 
	 */
	public dm_lst_t hint_list;
	
	/**
	 * Text emitted before and after the query body.
	 */
	public String prefix_sql;
	public String suffix_sql;
	
	public boolean need_cvt_grouping; 

	public String toString(){return doToString();}
	protected int decode(pts_para_t pts_para){
		return pts_util.pts_query_exp(pts_para, this);
	}
}

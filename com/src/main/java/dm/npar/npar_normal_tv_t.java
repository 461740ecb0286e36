/*
 * Holds everything a table reference can carry: a name with alias, a derived query, XML and
 * json2table sources, a row range, flashback, sample, pivot or unpivot, and search and cycle
 * clauses. decode writes none of it itself and delegates the whole object to
 * pts_util.pts_normal_tv.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.nexp.nexp_t;
import dm.nsym.nsym_tvnode_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_normal_tv_t extends OMG {
	public int tag;
	public npar_full_tv_name_t full_tv_name;
	public Object alias_name;
	public npar_select_stmt_t derived_table;
	public Object col_lst;
	public Object arr;
	public nexp_t xml_path;
	public nexp_t xml_query;
	public dm_lst_t xml_newcols;
	/** json2table begin */
	public int jtype;
	public nexp_t jexp; 
	public String basepath;
	public dm_lst_t jsoncols;
	public int on_err_type;
	public nexp_t def_exp;
	/**
	 * A row range whose to field is -1 has no upper bound, as npar_range_from_to_t states.
	 */
	public npar_range_from_to_t range;
	public npar_flashback_query_t flashback_query;	
	public npar_sample_option_t sample;    
	public npar_pivot_option_t pivot;           
	public npar_unpivot_option_t unpivot;
	public npar_search_clause_t search_clause_null;
	public npar_cycle_clause_t cycle_clause_null;
	
	
	public boolean is_pgrp_replace;
	public nsym_tvnode_t tvnode;

	public String toString(){return doToString();}	
	
	@Override
	protected int decode(pts_para_t pts_para){
		return pts_util.pts_normal_tv(pts_para, this);
	}
	
}

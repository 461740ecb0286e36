/*
 * A subquery node holding its query expression, optional child subqueries, TOP or LIMIT option and
 * SQL text fields. decode renders it by delegating to pts_util.pts_subquery_low and returns that
 * status code.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;


public class npar_subquery_t extends OMG {
    public int                type;

    public int               all_distinct;

    public npar_query_exp_t   query_exp;

    /**
     * Both children are of this same type, so subquery nodes can nest into a tree.
     */
    public npar_subquery_t    subquery1,subquery2;

    public npar_corresponding_t   corresponding;

    public boolean               grouping_valid;
    public dm_lst_t       with_clause_null;
    public Object           with_info;

    public String    prefix_sql;
    public String    suffix_sql;
    public boolean               with_paran;
    public npar_top_option_t     top_option;

    public String       sqlstr;

    public String    org_sql;

    public boolean               is_rollup_cube;
	
	@Override
	public String toString(){
		return doToString();
	}

	@Override
	protected int decode(pts_para_t args){
		
		// The false third argument goes straight to pts_subquery_low, which alone gives it
		// meaning.
		return pts_util.pts_subquery_low(args,this,false);

	}

}

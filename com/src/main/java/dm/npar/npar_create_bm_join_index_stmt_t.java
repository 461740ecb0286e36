/*
 * Appends from_clause and then where_clause through pts_util with no keywords of its own,
 * returning the first non-success code or else the where-clause result.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_create_bm_join_index_stmt_t extends OMG
{
	public   dm_lst_t       from_clause;
	public   Object     where_clause;

	public String toString()
	{
		return doToString();
	}

	protected int decode( pts_para_t pts_para )
	{
		int  code = 0;
		
		//获得from_clause
	    code = pts_util.pts_from_clause(pts_para, this.from_clause);
		if ( !DM_SUCCESS(code))  return code;

 
		//获得where条件
	    code = pts_util.pts_where_clause_null(pts_para,  this.where_clause); 
		if ( !DM_SUCCESS(code)) return code;
	

		return code;
	}
}

/*
 * Holds the parts of an mg into statement: hints, target table and alias, source, ON condition,
 * the update and insert sub-clauses, and error logging. decode hands the whole object to
 * pts_util.pts_mg_into_stmt, which writes it into the buffer in pts_para.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_node_t;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_mg_into_stmt_t extends OMG{
	public int hint;
	public npar_normal_tv_t normal_tv;
	public npar_full_tv_name_t dest_tv;
	public npar_alias_t dest_alias;
	public dm_lst_node_t source_tv;
	public Object/*nexp_t*/ on_condition;
	public npar_mg_sub_t subs;
	public dm_lst_t hint_list;
	public npar_log_errors_t log_errors;
	
	public String toString(){return doToString();}
	protected int decode(pts_para_t pts_para)	{
		return pts_util.pts_mg_into_stmt(pts_para,this);
	}
}

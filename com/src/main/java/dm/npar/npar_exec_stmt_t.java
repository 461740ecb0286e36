/*
 * Holds a dynamic EXECUTE statement: the statement expression, INTO targets, USING list, BULK
 * COLLECT and return flags, the current schema and a pre-commit flag. Its text comes from
 * pts_util.pts_exec_stmt.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.ndct.ndct_schema_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_exec_stmt_t extends OMG {

	public Object				exp;
	public dm_lst_t						into_lst;
	public npar_exe_using_lst_t	using_lst;	
	public boolean						bulk_collect_flag;// BULK COLLECT
	public boolean						dyn_return_flag;
	public ndct_schema_t                   cur_sch;	
    public boolean			ddl_pre_commit;
	
	public String toString(){
		return doToString();
	}

	@Override
	protected int decode(pts_para_t pts_para) {		
		return pts_util.pts_exec_stmt(pts_para, this);
	}
	
}

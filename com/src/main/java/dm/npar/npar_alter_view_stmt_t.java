/*
 * Renders either a materialized-view statement or a plain view recompile. With materialized_flag
 * set, rebuild_option picks REFRESH with COMPLETE, FAST, FORCE or no mode, or ALTER MATERIALIZED
 * VIEW with partition action, refresh list and query-rewrite setting. Otherwise the output is
 * ALTER VIEW name COMPILE. Each branch renders the name through pts_qualified_name and returns any
 * failure code at once.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_alter_view_stmt_t extends OMG{
	public boolean materialized_flag; 
	public char rebuild_option;// 'C'=complete 'F'=fast 'O'=not specified '?'=force 'X'=alter
	public int trunc_or_delete;
	public dm_lst_t full_view_name;
	/**
	 * Only 1 enables query rewrite. Any other value, including 0, makes the 'X' branch emit
	 * DISABLE QUERY REWRITE.
	 */
	public int enable_query_rewrite;
	public npar_alter_mv_partition_action_t alter_mv_partition_act;
	public dm_lst_t alter_mv_refresh_list;
	
	
	public String toString() {
		return doToString();
	}
	@Override
	protected int decode(pts_para_t pts_para) {
		int code=0;
		// A materialized view whose rebuild_option is outside C, F, O, ? and X writes nothing and
		// returns 0.
		if(materialized_flag){
		if(rebuild_option=='C'){
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "REFRESH MATERIALIZED VIEW ");
			code=pts_util.pts_qualified_name(pts_para, this.full_view_name);
			if(!DM_SUCCESS(code))return code;
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " COMPLETE");
		}
		else if(rebuild_option=='F'){
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "REFRESH MATERIALIZED VIEW ");
			code=pts_util.pts_qualified_name(pts_para, this.full_view_name);
			if(!DM_SUCCESS(code))return code;
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " FAST");
		}
		else if(rebuild_option=='O'||rebuild_option=='?'){//O表示不定，用户未指明
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "REFRESH MATERIALIZED VIEW ");
			code=pts_util.pts_qualified_name(pts_para, this.full_view_name);
			if(!DM_SUCCESS(code))return code;
			// For 'O', no mode keyword follows the name.
			if(rebuild_option=='?')pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " FORCE ");
		}
		else if(rebuild_option=='X'){
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "ALTER MATERIALIZED VIEW ");
			code=pts_util.pts_qualified_name(pts_para, this.full_view_name);
			if(!DM_SUCCESS(code))return code;
			
			// The partition action text is placed directly after the name, with no space added
			// here.
			if(this.alter_mv_partition_act!=null){
				pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, this.alter_mv_partition_act.toString());
			}
			if(this.alter_mv_refresh_list!=null){
				code=pts_util.pts_mv_refresh(pts_para, this.alter_mv_refresh_list);
				if(!DM_SUCCESS(code))return code;
			}
			if(this.enable_query_rewrite==1){
				pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "  ENABLE QUERY REWRITE ");
			}
			else {
				pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "  DISABLE QUERY REWRITE ");
			}
			
			
		}
	}	
	else{
		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "ALTER  VIEW ");
		code=pts_util.pts_qualified_name(pts_para, this.full_view_name);
		if(!DM_SUCCESS(code))return code;
		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " COMPILE");
	}
		return code;
	}
}

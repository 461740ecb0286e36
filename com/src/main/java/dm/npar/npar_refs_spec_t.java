package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

/** ALTER and DDL  stmt used*/
public class npar_refs_spec_t extends OMG {
	/** for modify foreign pending */
	public boolean pendant;
	/**
	 * Match type and update and delete rules, printed by pts_refs_spec.
	 */
	public int match_type;
	public dm_lst_t refed_table_name;
	public dm_lst_t refed_col_list;
	public int update_rule;
	public int delete_rule;
	public boolean with_index;
	
	/* PHA SQL and SQL help */
	public boolean pha_succ;
	
	public String toString(){return doToString();}	
	@Override
	protected int decode(pts_para_t pts_para){
		return pts_util.pts_refs_spec(pts_para, this);
	}
}

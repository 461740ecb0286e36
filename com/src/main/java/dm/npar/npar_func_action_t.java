package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

/**
 * Function body; tag decides which group of fields below applies, and rendering goes to
 * pts_func_action.
 */
public class npar_func_action_t extends OMG {

	public int              tag;// NPAR_FUNC_TYPE_NORMAL or NPAR_FUNC_TYPE_EXTERNAL:PLATFORM or NPAR_FUNC_TYPE_AGGR
	
	/*for NORMAL*/
	public npar_block_t             dmsubprogram;
	
	/*for EXTERNAL*/
	public String          platform_type;
	public String          pathname;
	public dm_lst_t      inner_fun_name;

	/*for AGGR*/
	public boolean						aggr_parallel_enable;
	public npar_plsql_datatype_t 						aggr_plsql_datatype;
	
	/*for NORMAL AND EXTERNAL*/
	public boolean 						is_flag;			

	public String toString(){
		return doToString();
	}

	@Override
	protected int decode(pts_para_t pts_para) {
		
		return pts_util.pts_func_action(pts_para, this);
	}
	
}

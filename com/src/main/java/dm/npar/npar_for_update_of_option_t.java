/*
 * Holds a FOR UPDATE OF column list and its wait option, rendered together by
 * pts_util.pts_update_of_option.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_for_update_of_option_t extends OMG {
	public dm_lst_t                            col_name_list;
	public npar_for_update_nowait_t		for_upd_nowait;
	
	public String toString(){
		return doToString();
	}

	@Override
	protected int decode(pts_para_t pts_para) {
		return pts_util.pts_update_of_option(pts_para, this);
	}
	
}

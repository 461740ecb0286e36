/*
 * A FOR UPDATE clause node with an optional OF and wait option and a read_only flag, rendered
 * through pts_util.pts_for_update_null.
 */
package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_for_update_t extends OMG {
	public npar_for_update_of_option_t			option;
	public boolean 											read_only;	
	
	public String toString(){
		return doToString();
	}

	@Override
	protected int decode(pts_para_t pts_para) {
		return pts_util.pts_for_update_null(pts_para, this);
	}
	
	
}

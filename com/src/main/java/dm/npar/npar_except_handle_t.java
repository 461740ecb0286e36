/*
 * Holds an exception handler's WHEN ... THEN list and its body statements, and renders both
 * through pts_util.pts_except_handle.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_except_handle_t extends OMG {
	public npar_except_handle_t(){
		super();
	}

	public dm_lst_t except_lst;// "WHEN THEN"
	public dm_lst_t plbody;// PL/SQL BODY
	
	public String toString(){
		return doToString();
	}

	@Override
	protected int decode(pts_para_t pts_para) {
		return pts_util.pts_except_handle(pts_para, this);		
	}
	
}//end class

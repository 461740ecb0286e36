/*
 * Writes "ENCRYPT BY ", then an optional WRAPPED marker, then the password text taken from
 * pwd_info, and always returns 0.
 */
package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_encrypt_wrapped_t extends OMG {
	public int wrapped;
	public npar_pwd_info_t pwd_info;
	
	@Override
	protected int decode(pts_para_t pts_para) {
		int			  ret = 0;
		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,"ENCRYPT BY ");
		// Only the value 1 adds WRAPPED; pwd_info must be non-null because its pwd is read
		// directly.
		if (wrapped == 1)
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr," WRAPPED ");
		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,pwd_info.pwd);
		return ret;
	}
	
	public String toString(){
		return doToString();
	}
}//end class

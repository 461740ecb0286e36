/*
 * Holds an encryption clause's cipher, password info, wrap flag, user list and hash settings, and
 * renders it through pts_util.pts_encrypt_clause_null, returning that call's status.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_encrypt_t extends OMG {
	
	public String cipher_name;
    public int encryt_type;
	public npar_pwd_info_t pwd_info;
	public boolean is_wrapped;
	public dm_lst_t user_lst;
	public int hash_type;
	public String hash_cipher_name;

	@Override
	protected int decode(pts_para_t pts_para) {
		return pts_util.pts_encrypt_clause_null(pts_para, this);
	}
	
	public String toString(){
		return doToString();
	}
	
}//end class

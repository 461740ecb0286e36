/*
 * Renders the body of a user's IDENTIFIED clause. Tag 1 prints the password as a double-quoted
 * name, tag 2 prints EXTERNALLY plus an optional dn, and tag 3 prints BY WRAPPED with the password
 * single-quoted. Any other tag writes nothing.
 */
package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_authent_type_t extends OMG{
		/*1=BY pwd_oprt 2=EXTERNALLY dn_name 3=BY wrapped str */
		public int tag;
		public npar_pwd_info_t pwd_info;
		public boolean format_flag;/* when tag ==3,wrapped_str format */
		public npar_encrypt_t encrypt;
		public String hash_cipher_name;
		public String dn;
		public String toString() {
			return doToString();
		}
		
	@Override
		protected int decode(pts_para_t pts_para) {
		int code=0;
		// pwd_info must be non-null for tags 1 and 3, since its toString is called directly.
		if(tag==1){		
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "BY "+"\""+processDoubleQuoteOfName(pwd_info.toString())+"\"");
		}else if(tag==2){
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "EXTERNALLY ");
			if(dn!=null)pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, dn);
		}else if(tag==3){
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "BY "+"WRAPPED ");
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "'"+processSingleQuoteOfName(pwd_info.toString())+"'");
		}
		return code;
	}
}

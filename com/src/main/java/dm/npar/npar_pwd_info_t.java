package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

/**
 * Password text with its position in the SQL text.
 */
public class npar_pwd_info_t extends OMG{
	public String pwd;		//The password Eg："112233" or "na va" 
	public int offset;		//The offset of password in SQL text
	public int length;		//The length of password in SQL text 
	
	public String toString(){return doToString();}	
	protected int decode(pts_para_t pts_para){
		// Appends the password text verbatim, without quoting, and always reports success.
		pts_util.dmstr_append(pts_para.mem_obj,pts_para.dmstr, this.pwd);
		return 0;
	}
}

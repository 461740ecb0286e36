/*
 * Appends CREATE CRYPTO and the name to pts_para.dmstr with no further clauses, and always returns
 * 0.
 */
package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_create_crypto_stmt_t extends OMG
{
	public npar_ddl_info_t ddl_info = new npar_ddl_info_t();
	public String          name      ;    
	public String         pathname  ;       
	
	public String toString()
	{
		return doToString();
	}
	protected int decode( pts_para_t pts_para)
	{
		int  code = 0;
		
		pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, "CREATE CRYPTO ")   ; 
	    pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, this.name)   ; 

		return code;
	}
}

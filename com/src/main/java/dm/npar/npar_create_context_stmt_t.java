/*
 * Writes CREATE, then the replace option, then CONTEXT namespace USING package, then an optional
 * clause chosen by type. decode returns at the first non-success code from pts_util.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_create_context_stmt_t extends OMG
{
	public npar_ddl_info_t ddl_info = new npar_ddl_info_t();
	public String        namespace      ;  
	public dm_lst_t	      pkg	       ;  
	public boolean		replace_option ;   
	public byte  type                    ;

	public String toString()
	{
		return doToString();
	}

	protected int decode( pts_para_t pts_para)
	{
		int  code = 0;

		pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, "CREATE  ")   ; 

		//replace_option
		code = pts_util.pts_replace_option( pts_para,  this.replace_option); 
		if( !DM_SUCCESS(code))
			return code;

		pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " CONTEXT  ")   ; 
		pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, this.namespace)   ; 
		pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " USING ")   ;  

		//pkg_name
		code = pts_util.pts_qualified_name ( pts_para, this.pkg) ; 
		if( !DM_SUCCESS(code))
			return code;

		// type 1 writes ACCESSED GLOBALLY, 2 writes INITIALIZED EXTERNALLY and 3 writes
		// INITIALIZED GLOBALLY; 0 and any other value write nothing.
		if (this.type == 0)                            //无初始化说明符
		{

		}
		else if (this.type == 0)                   //ACCESSED LOCALLY
		{
			 pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " ACCESSED LOCALLY ")   ;  
		}
		else if( this.type == 1)                  //ACCESSED GLOBALLY
		{
			 pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " ACCESSED GLOBALLY ")   ; 
		}
		else if( this.type == 2  )                //INITIALIZED EXTERNALLY
		{
			 pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " INITIALIZED EXTERNALLY ")   ; 
		}
	   else if( this.type == 3       )             //INITIALIZED GLOBALLY
		{
			 pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " INITIALIZED GLOBALLY ")   ; 
		}

		return code;
	}
}

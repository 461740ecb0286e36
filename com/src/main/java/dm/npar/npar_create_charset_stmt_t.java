/*
 * Writes CREATE CHARACTER SET name AS GET source, then an optional COLLATE name. Each qualified
 * name goes through pts_util.pts_qualified_name, and decode returns at the first non-success code,
 * leaving the text appended so far in the buffer.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_create_charset_stmt_t extends OMG
{
	public npar_ddl_info_t ddl_info = new npar_ddl_info_t();
	public   dm_lst_t        full_charset_name   ;     
	public   dm_lst_t        from_charset_name   ;     
    public   dm_lst_t         cllt_name_lst       ;   
    
    public String toString()
	{
		return doToString();
	}

	protected int decode( pts_para_t pts_para)
	{
		int  code = 0;
		
		pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, "CREATE CHARACTER SET ")   ;

		//characterset_name
		code = pts_util.pts_qualified_name (pts_para, this.full_charset_name) ; 
		if( !DM_SUCCESS(code))
			return code;

		pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " AS ")   ;
		pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " GET ")   ;
		
		//character_set_name
		code = pts_util.pts_qualified_name (pts_para, this.from_charset_name) ; 
		if( !DM_SUCCESS(code))
			return code;

		//collate_name
		if (this.cllt_name_lst != null)
		{
		    pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " COLLATE ")   ; 
			code = pts_util.pts_qualified_name ( pts_para, this.cllt_name_lst) ; 
			if( !DM_SUCCESS(code))
				return code;
		}


		return code;
	}
}

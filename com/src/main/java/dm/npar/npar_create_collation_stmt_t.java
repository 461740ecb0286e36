/*
 * Writes CREATE COLLATION name FOR charset FROM source, followed by an optional pad clause. The
 * three qualified names are written in that order, not in field order, and decode returns at the
 * first non-success code.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_create_collation_stmt_t extends OMG
{
    public npar_ddl_info_t ddl_info = new npar_ddl_info_t();
    public   dm_lst_t full_collation_name ;         
	public   dm_lst_t from_collation_name ;         
	public   dm_lst_t for_charset_name    ; 
	public   int        pad_option        ;      

    public String toString()
	{
		return doToString();
	}

	protected int decode( pts_para_t pts_para)
	{
		int  code = 0;

		pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, "CREATE COLLATION ")   ; 
		code = pts_util.pts_qualified_name ( pts_para, this.full_collation_name) ; 
		if( !DM_SUCCESS(code))
			return code;
		
		pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " FOR ")   ;     
		code = pts_util.pts_qualified_name ( pts_para, this.for_charset_name) ; 
		if( !DM_SUCCESS(code))
			return code;
		
		pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " FROM ")   ;  
		code = pts_util.pts_qualified_name ( pts_para, this.from_collation_name) ; 
		if( !DM_SUCCESS(code))
			return code;

		// pad_option 1 writes NO PAD and 2 writes PAD SPACE; 0 and any other value write nothing.
		if (this.pad_option == 0)
		{

		}
		else if (this.pad_option == 1)   // NO PAD 
		{
			 
			pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, "  NO PAD ")   ;   
		}
		else if (this.pad_option == 2)   //PAD SPACE 
		{
		    pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " PAD SPACE ")   ;   
		}

		return code;
	}
}

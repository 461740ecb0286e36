/*
 * Writes CREATE CONTEXT INDEX name ON table with a parenthesised column list, followed by optional
 * storage, LEXER and SYNC clauses. Each entry of index_column_list holds an expression node in
 * data and a sort marker in flag: pts_nexp writes the expression and the flag picks DESC or ASC.
 * decode returns at the first non-success code from pts_util.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_node_t;
import dm.dm_lst_t;
import dm.nexp.nexp_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_create_contextindex_stmt_t extends OMG
{
	public npar_ddl_info_t ddl_info       = new npar_ddl_info_t();
	public String          index_name              ;      
	public dm_lst_t         full_table_name         ;      
	public dm_lst_t         index_column_list       ;      
	public dm_lst_t         storage_list       ;  										
	public String          lexer_name              ;      
	public int              sync_type               ;    

	public String toString()
	{
		return doToString();
	}

	protected int decode( pts_para_t pts_para)
	{
		int  code = 0;

		pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, "CREATE  ")   ; 
		pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " CONTEXT INDEX ")   ; 
		pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, this.index_name)   ; 
		pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " ON ")   ;   

		code = pts_util.pts_qualified_name ( pts_para, this.full_table_name) ; 
		if( !DM_SUCCESS(code))
			return code;

		pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " (")   ; 
		// A separator is written only when another node follows, so columns a and b with non-DESC
		// flags give "(a ASC, b ASC)" with no trailing comma.
		dm_lst_node_t temp = (dm_lst_node_t) DM_LIST_GET_FIRST(this.index_column_list);

		while( temp != null)
		{	
			//column_name
			code = pts_util.pts_nexp( pts_para,  (nexp_t)temp.data);
			if( !DM_SUCCESS(code))
				return code;

			// flag must be non-null and parse as an int. 367 writes DESC and every other value, 0
			// included, writes ASC, so each column's order is spelled out.
			int index_column_order = Integer.parseInt(temp.flag.toString());

			if(index_column_order == 367)   //DESC降序
				pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " DESC")   ; 

			else                         //ASC 升序
				pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " ASC")   ; 

			temp = (dm_lst_node_t)DM_LIST_GET_NEXT(temp);
			if( temp!=null )
				pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, ", ")   ; 
		}

		pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, ")")   ; 

		//空间标示
		if (this.storage_list != null)
		{
		    // The storage clause is written only when storage_list is non-null, and its failure
		    // code ends decode.
		    code = pts_util.pts_storage_tag ( pts_para, this.storage_list);
			if( !DM_SUCCESS(code))
				return code;
		}
		
		//lexer_name
		if (this.lexer_name != null)
		    pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " LEXER "+this.lexer_name+"" ); 

		//sync_type
		if (this.sync_type == 0)   // 无
		{

		}
		else if( this.sync_type == 1)
		{
		    pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " SYNC ")   ;  
		}
		else if (this.sync_type == 2)
		{
		    pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " SYNC TRANSACTION ")   ; 
		}

		return code;
	}
}

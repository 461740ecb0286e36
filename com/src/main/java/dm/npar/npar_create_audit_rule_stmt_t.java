/*
 * Writes a CREATE AUDIT RULE statement into pts_para.dmstr: the name and action first, then the BY
 * clause, an optional WHENEVER clause, the allowed IP and time lists, and an INTERVAL clause.
 * decode always returns 0.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_node_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_create_audit_rule_stmt_t extends OMG
{
    public npar_ddl_info_t  ddl_info = new npar_ddl_info_t();
	public String          name               ; 
	public String         audit_rule_action  ; 
	public String          by_login_or_all    ;         
	public int        	  whenever_stmt_null ;  
	public npar_ip_list_null_t  allow_ip_list_null;
	public npar_dt_list_null_t  allow_dt_list_null;
	public dm_lst_node_t       op_freq_null       ;  
	

	public String toString()
	{
		return doToString();
	}

	protected int decode( pts_para_t  pts_para)
	{
		int  code = 0;

		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,"CREATE AUDIT RULE " + this.name + " " + this.audit_rule_action);

		// A null by_login_or_all yields BY ALL; otherwise the string is written after BY exactly
		// as given.
		if( this.by_login_or_all == null  )         // 没有指定用户，作用于所有用户
			pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " BY ALL ")  ; 
		else                                      // 指定用户有哪些
			pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " BY "+this.by_login_or_all + "" ); 
		
		// whenever_stmt_null 1 writes WHENEVER SUCCESSFUL and 2 writes WHENEVER NOT SUCCESSFUL; 3
		// and any other value write nothing.
		if (this.whenever_stmt_null == 3)
		{

		}
		else if(this.whenever_stmt_null == 1)            //WHENEVER SUCCESSFUL 
			pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " WHENEVER SUCCESSFUL")  ; 
		else if(this.whenever_stmt_null == 2 )       //WHENEVER NOT SUCCESSFUL 
			pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " WHENEVER NOT SUCCESSFUL" ) ; 
		
		if( this.allow_ip_list_null != null)
			pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " "+this.allow_ip_list_null.toString()+"" ) ; 
		
		if( this.allow_dt_list_null != null)
			pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " "+this.allow_dt_list_null.toString()+"" ); 
		// The node holds the interval in data and the count in flag, so data 10 with flag 3 gives
		// " INTERVAL 10 TIMES 3".
		if( this.op_freq_null!=null)
			pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " INTERVAL "+this.op_freq_null.data+" TIMES "+this.op_freq_null.flag+"" );
		
		return code;
	}
}

/*
 * An update statement node with target, SET values, WHERE CURRENT option, returning target, hints,
 * top option and error logging. decode delegates all rendering to pts_util.pts_update_stmt and
 * returns its code.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_update_stmt_t extends OMG {
   
    public dm_lst_t        update_tv_list;
    
    public npar_normal_tv_t          normal_tv;
    
    public npar_full_tv_name_t       full_tv_name;
    
    public Object  alias;
    
    public dm_lst_t        set_value_list;
   
    public dm_lst_t       from_clause_null;
   
    public npar_where_current_option_t   where_current_option;
    
    public Object              assign_obj;
    
    public npar_return_into_obj_t    return_into_obj;
    
    public dm_lst_t      hint_list;
    public long     n_check_limit;
    
    /**
     * The same node type renders as TOP or LIMIT text depending on its isTop flag.
     */
    public npar_top_option_t	 top_option;
   
    public npar_log_errors_t     log_errors;    
	
	@Override
	public String toString(){
		return doToString();
	}

	
	@Override
	protected int decode(pts_para_t args)
	{
		
		return pts_util.pts_update_stmt(args, this);
	    
	}
}

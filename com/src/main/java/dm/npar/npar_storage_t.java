/*
 * A node of public fields that decode renders by passing itself and args to pts_util.pts_storage,
 * returning that call's status code unchanged.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_storage_t extends OMG{
   
	public int type;
	
	public int   	   value;     
	
	public String  	   on_group;      
	
	public dm_lst_t 	   on_list;      
	
	public int   	   non_branch;      
	
	public int   	   section_size;      
	
	public int 	   stat_flag;
	
	public int 	   file_size; 
	
	public boolean with_count_flag;
	
	public boolean with_delta;
	
	public npar_stat_flag_cols_t stat_flag_cols;

	@Override
	public String toString(){
		return doToString();
	}

	
	@Override
	protected int decode(pts_para_t args)
	{
		
		return pts_util.pts_storage(args, this);
		
	}
}

/*
 * A subpartition description node whose decode hands itself and the output arguments to
 * pts_util.pts_subpartition_desc and returns that call's status code as is.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_subpartition_desc_t  extends OMG {
	
	public int 	type;      
	
	public dm_lst_t 	subpartition_desc_lst;
	
	public npar_partition_act_t hash_subpartitions;

	@Override
	public String toString(){
		return doToString();
	}


	@Override
	protected int decode(pts_para_t args)
	{
		return pts_util.pts_subpartition_desc(args, this);
		
	}

}

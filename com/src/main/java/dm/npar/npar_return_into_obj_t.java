package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

/* 存放return [bulk collect] into 的语法树 */
public class npar_return_into_obj_t extends OMG
{
	public dm_lst_t return_item_list; 
	public dm_lst_t return_obj_list;

	public boolean bulk_collect_flag; /* false 表示 into, true 表示 bulk collect */		

    public String toString(){
    	return doToString();
    }
    
    /**
     * Printing is delegated to pts_util, which reads the item list, object list and bulk flag.
     */
    protected int decode(pts_para_t pts_para) {
		return pts_util.pts_return_into_null(pts_para, this);
	}    
}

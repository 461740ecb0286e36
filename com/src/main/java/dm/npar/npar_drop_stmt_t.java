/*
 * Holds the parsed parts of a DROP statement (object type, name list, cascade, detach, purge,
 * if-exists and related flags). It turns them back into text by passing itself to
 * pts_util.pts_drop_stmt and returns that call's status unchanged.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_drop_stmt_t extends OMG {

    public int								obj_type;
    public dm_lst_t							full_obj_name;//npar_full_obj_name_t
    public boolean							is_cascade;
    public boolean							is_detach;
    
    public int syn_type;
    public boolean huge_flag;
    public String restrict_cascade;
    public boolean purge_option;
    public boolean if_exists_flag;
    
    public boolean huge_path_flag;
    
    public String toString(){
    	return doToString();
    }
    
	@Override
	protected int decode(pts_para_t pts_para) {
		return pts_util.pts_drop_stmt(pts_para, this);
	}

}

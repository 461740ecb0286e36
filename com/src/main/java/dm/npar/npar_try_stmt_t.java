/*
 * A try statement node with try and finally blocks, catch clauses and bookkeeping lists, rendered
 * by pts_util.pts_try_stmt during decode.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_try_stmt_t extends OMG {
     public Object  block_try;
     public dm_lst_t  catch_clauses;
     public Object  block_finally;
     /**
      * These three lists are created along with the node, so they are never null at first, unlike
      * the other list fields.
      */
     public dm_lst_t lst_jsrs = new dm_lst_t();
     public dm_lst_t lst_jmps = new dm_lst_t();
     public dm_lst_t except_handle_lst = new dm_lst_t();

    public boolean      stub_flag;
    
    public dm_lst_t lst_tmp_table_info;
        
    public int                   npar_mode;
    
	@Override
	public String toString(){
		return doToString();
	}


	@Override
	protected int decode(pts_para_t args){
		
		return pts_util.pts_try_stmt(args, this);
		
	}
}

package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.nblk.nblk_t;
import dm.pts.pts_para_t;
import dm.pts_util;

/**
 * GOTO statement node holding the label plus the resolved source and target blocks.
 */
public class npar_goto_stmt_t extends OMG {
	public boolean            				for_lpa;/* goto is for lpa opt */
	public String       					id_goto;											
	public npar_stmt_t	         				to_stmt;//to blk out
	
	public nblk_t             			from_blk; /* from a blk in, blk's stmt */
   	public nblk_t             			to_blk;

   	//trys中都是nblk_t
   	public dm_lst_t       				lst_trys = new dm_lst_t();  
	
	public String toString(){
		return doToString();
	}

	@Override
	protected int decode(pts_para_t pts_para) {
		return pts_util.pts_goto_stmt(pts_para, this);			
	}
	
}

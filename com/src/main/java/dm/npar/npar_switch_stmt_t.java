/*
 * A switch statement node with an expression, its section list, default block and break list,
 * whose decode delegates all rendering to pts_util.pts_switch_stmt and returns its status code.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.nblk.nblk_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_switch_stmt_t extends OMG {
    public Object        nexp;
    public Object        tmp_e;
    public dm_lst_t       switch_sections;
    public nblk_t     default_nblk;
    public dm_lst_t       breaks;
	
	@Override
	public String toString(){
		return doToString();
	}

	@Override
	protected int decode(pts_para_t args)
	{
		
		return pts_util.pts_switch_stmt(args, this);
				
	}
}

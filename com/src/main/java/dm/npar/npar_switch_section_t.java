/*
 * A switch section node with labels, a block and a statement, rendered by passing itself to
 * pts_util.pts_switch_section during decode.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_switch_section_t extends OMG {
     public      dm_lst_t   labels;
     public      npar_block_t    block;
     public      npar_stmt_t    switch_stmt;


	@Override
	public String toString(){
		return doToString();
	}

	
	@Override
	protected int decode(pts_para_t args)
	{
	
		return pts_util.pts_switch_section(args, this);
		
	}
}

/*
 * A variable declarator node with a tag, name, rank and two lists, whose decode hands itself to
 * pts_util.pts_variable_declarator and returns its code.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_variable_declarator_t extends OMG {
    public int               tag;
    public String      name;
    public int               n_rank;
    public dm_lst_t       e_lst;
    public dm_lst_t      lt_int_lst;
	
	@Override	                                     
	public String toString(){
		return doToString();
	}
	
	
	@Override
	protected int decode(pts_para_t args){
		
		return pts_util.pts_variable_declarator(args, this);
			
	}
}

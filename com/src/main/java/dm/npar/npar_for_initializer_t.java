/*
 * A tagged for-loop initializer whose payload p is read according to tag;
 * pts_util.pts_for_initializer renders it.
 */
package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_for_initializer_t extends OMG {
	public int					tag;//NPAR_FOR_INIT_XXX
	public Object				p; // tag为NPAR_FOR_INIT_VAR_DECL时，为npar_var_t
										   //tag为NPAR_FOR_INIT_EXPR_LIST时，nexp_t
	
	public String toString(){
		return doToString();
	}

	@Override
	protected int decode(pts_para_t pts_para) {
		return pts_util.pts_for_initializer(pts_para, this);
	}
	
}

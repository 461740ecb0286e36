/*
 * Wraps the single expression of a print statement and lets pts_util.pts_print_stmt write it.
 */
package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_print_stmt_t extends OMG {
    public Object/*nexp_t*/ exp;
	public String toString(){return doToString();}
	protected int decode(pts_para_t pts_para){
		return pts_util.pts_print_stmt(pts_para, this);
	}
}

/*
 * Holds an assignment statement or an expression. decode prints only exp, cast to nexp_t, so a
 * value of any other type throws ClassCastException.
 */
package dm.npar;

import dm.OMG;
import dm.nexp.nexp_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_return_item_t extends OMG
{
	/* 来自PSM_ASSIGN_STMT 跳转过来的 */
	public npar_stmt_t assgin_stmt; 
	/* 来自R_VALUE */ 
	public Object exp; /* nexp_t */

    public String toString(){
    	return doToString();
    }
    
    protected int decode(pts_para_t pts_para){
		return pts_util.pts_nexp(pts_para, (nexp_t )exp);	
    }   
}

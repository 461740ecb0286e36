/*
 * Holds a RETURN expression and its try-condition list, which starts empty at construction. decode
 * hands the whole node to pts_util.pts_return_stmt to print.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_return_stmt_t extends OMG
{
	/* RETURN 后的表达式 (R_VALUE) */
	public Object e;

	/* RETURN_TRY 的条件列表 */
	public dm_lst_t lst_trys = new dm_lst_t();
    public String toString(){
    	return doToString();
    }
    
    protected int decode(pts_para_t pts_para){
		return pts_util.pts_return_stmt(pts_para, this);	
    } 
}

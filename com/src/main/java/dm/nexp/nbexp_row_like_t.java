/*
 * Row form of LIKE: a list of left-hand expressions e1 tested against operands e2 and e3, with
 * e2's variable form and constant flag.
 */
package dm.nexp;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class nbexp_row_like_t extends OMG {

	public   dm_lst_t e1; 

	public	nexp_t  e2;
	public	nexp_t  e3;
	public	nexp_t    e2_var; /* 如果e2是变量,那么此变量是变量的表达式 */
	public  boolean   e2_is_const;

	/* used for prune_node after resolve */
	public	dm_lst_t col_exp_lst;

	public String toString(){
		return doToString();
	}
	
    /**
     * Hands this node to pts_util.pts_nbexp_row_like and returns its int result unchanged.
     */
    protected int decode(pts_para_t para)
    {
        return pts_util.pts_nbexp_row_like(para,this);
    }
}

package dm.nexp;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

/**
 * Compares one expression against a list: exp ops ANY/ALL (lst).
 */
public class nbexp_exp_lst_t extends OMG {


	public	nexp_t exp;
	public	dm_lst_t lst;
	public	int      ops;
    public  int      any_options; //ANY标准是ANY (x-parameter-value list)
	 /**
	  * When set the list is not a deep constant, so constant folding must skip it.
	  */
	 public    boolean  not_constv;   //1: not deep constv

	 public	 nexp_t tmp_e;   /*used by resol_one_any*/
	/**
	 * Tells query_op from query_any, so constant digging inside a subquery can tell which one it
	 * has.
	 */
	public	 int    type;    /*query_op or query_any, for opt_const_expression to dig the const in subquery
				   remove a redundant function gen_nbexp_lst_lsts */

	public String toString(){
		return doToString();
	}
	
    protected int decode(pts_para_t para)
    {
        // Hands this node to the pts printer and returns its status code.
        return pts_util.pts_nbexp_exp_lst(para,this);
    }

}

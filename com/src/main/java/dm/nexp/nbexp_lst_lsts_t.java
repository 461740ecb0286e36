package dm.nexp;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

/**
 * Row list against lists of rows, e.g. (a,b) IN ((1,2),(3,4)), where n is 2.
 */
public class nbexp_lst_lsts_t extends OMG {


	public	dm_lst_t e_lst;
	public   dm_lst_t tmp_e_lst;// 遍历修改后表达式(用于转换order by)
	public	dm_lst_t lsts;
	/**
	 * Each list in lsts must hold exactly n expressions, matching e_lst.
	 */
	public	int      n; /* number of exps in each list,
			      this is for group pruning to deal with const/imd*/
	public	int      ops;
    public  int      any_options; //ANY标准是ANY (x-parameter-value list)
	public boolean   not_constv; //1: not deep constv
	 public	boolean   multi_in_sss;       /*是否多个in sss表达式*/

	public String toString(){
		return doToString();
	}
	
    protected int decode(pts_para_t para)
    {
        // Hands this node to the pts printer and returns its status code.
        return pts_util.pts_nbexp_lst_lsts(para,this);
    }

}

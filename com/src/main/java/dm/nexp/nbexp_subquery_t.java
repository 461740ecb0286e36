package dm.nexp;

import dm.OMG;
import dm.npar.npar_order_by_t;
import dm.npar.npar_subquery_t;
import dm.npar.npar_top_option_t;
import dm.pts.pts_para_t;
import dm.pts_util;

/**
 * Single expression compared with a subquery, e.g. e = ALL (select ...).
 */
public class nbexp_subquery_t extends OMG {


	public      nexp_t   e;
	/**
	 * not_flag negates the predicate, as in NOT IN.
	 */
	public   boolean     not_flag;
	public   int       ops;
	/*Cmp CS, resovle ANY as EXISTS(SELECT 1 FROM WHERE ref_e == ref_e)
	ANY && ALL*/
	public   int      any_options; //ANY标准是ANY (x-parameter-value list) 
       public  npar_subquery_t subquery;
       public    Object   node;
       public  npar_order_by_t order_by_null; //expr-> cut-for-cissel: no better position regarding to ALL/ANY
	public    Object  for_update_null;  //expr: cut-for-cissel: NOT_LIKE_ANY/ALL
	/**
	 * top_option is pulled out of the subquery by PTS.
	 */
	public	    npar_top_option_t  top_option; /* extracted by PTS*/
	
	/*Made for query_list_cmp_any/all*/
	public  int type;
	
	public String toString(){
		return doToString();
	}
	
    protected int decode(pts_para_t para)
    {
        // Hands this node to the pts printer and returns its status code.
        return pts_util.pts_nbexp_subquery(para,this);
    }
}

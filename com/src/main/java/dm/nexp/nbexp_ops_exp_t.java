package dm.nexp;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

/**
 * Binary comparison e1 ops e2.
 */
public class nbexp_ops_exp_t extends OMG {


	public	nexp_t  e1;
	public	nexp_t  e2;
	public	int     ops;
	/**
	 * Set when exactly one side is null, in which case ops must be <>, != or ^=.
	 */
	public    boolean     has_null_flag;	  /* only one of (exp1, exp2) is null, then must be {<> || != || ^= } for csoft*/

	public String toString(){
		return doToString();
	}
	
    protected int decode(pts_para_t para)
    {
        // Hands this node to the pts printer and returns its status code.
        return pts_util.pts_nbexp_ops_exp(para,this);
    }

}

package dm.nexp;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

/**
 * CONTAINS predicate; contains_exp keeps the original call after it is rewritten.
 */
public class nbexp_contains_t extends OMG {


	public	nexp_t  	e;	/*  nexp_query_exp type expression or variable*/

	/* ONCE*/
	public  nexp_t       rowid_e; /* rowid column */

    public  nexp_t       contains_exp; /* the original CONTAINS( column, expression) expression */
	/**
	 * Identifies the information for the replacing expression.
	 */
	public  int            cti_id; /* the replace exp information */


	public String toString(){
		return doToString();
	}
	
    /**
     * Hands this node to the pts printer and returns its status code.
     */
    protected int decode(pts_para_t para)
    {
        return pts_util.pts_nbexp_contains(para,this);
    }

}

/*
 * Holds the three operands of a BETWEEN test; toString uses doToString and decode delegates to
 * pts_util.
 */
package dm.nexp;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class nbexp_between_t extends OMG {


	public	nexp_t  	e1;
	public	nexp_t  	e2;
	public	nexp_t  	e3;

	public String toString(){
		return doToString();
	}
	
    protected int decode(pts_para_t para)
    {
        return pts_util.pts_nbexp_between(para,this);
    }

}

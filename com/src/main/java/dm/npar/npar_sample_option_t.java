/*
 * Holds a type value and two alternative expression slots; decode passes the whole node to
 * pts_util.pts_sample_clause_null, which writes the text.
 */
package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_sample_option_t extends OMG
{
	public int   type; /*0 type1 type2*/

	public Object exp1; /* npar_type_1_t */
	public Object exp2; /* npar_type_2_t */	

    public String toString(){
    	return doToString();
    }
    
    protected int decode(pts_para_t pts_para){
    	return pts_util.pts_sample_clause_null(pts_para,this);
    }
}

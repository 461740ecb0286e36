/*
 * Pairs an update clause with an insert clause. decode passes both to pts_util.pts_mg_sub, which
 * writes them into the buffer in pts_para.
 */
package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_mg_sub_t extends OMG {
	public npar_mg_update_t mg_update; // UPDATE CLAUSE
	public npar_mg_insert_t mg_insert; // INSERT CLAUSE
				
	public String toString(){return doToString();}
	protected int decode(pts_para_t pts_para){
		return pts_util.pts_mg_sub(pts_para, this);
	}
	
}

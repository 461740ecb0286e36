/*
 * Holds the update clause's condition and assignment list, plus a delete condition and its flag.
 * decode passes the object to pts_util.pts_mg_update, which writes the clause.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_mg_update_t extends OMG {
	public Object/*nexp_t*/ upd_condition ;
	
	public dm_lst_t set_value_list;
	public boolean del_flag; // WHERE

	public Object/*nexp_t*/ del_condition ;
	
	public String toString(){return doToString();}
	protected int decode(pts_para_t pts_para){
		return pts_util.pts_mg_update(pts_para, this);
	}




}

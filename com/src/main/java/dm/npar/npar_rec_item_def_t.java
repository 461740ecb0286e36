/*
 * Describes one record item: its id, rank, datatype, lt_int_lst, NOT NULL flag and default
 * expression. decode writes it through pts_util.pts_rec_item_def.
 */
package dm.npar;

import dm.OMG;
import dm.nexp.nexp_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_rec_item_def_t extends OMG{      
	public String id; 
	public int n_rank;
 	public Object/*npar_plsql_datatype_t*/ plsql_datatype;
	public Object/*npar_lit_int_lst_t*/ lt_int_lst; 
	public boolean not_null_flag;
 	public nexp_t default_exp;
	public String toString(){return doToString();}	
	protected int decode(pts_para_t pts_para){
		return pts_util.pts_rec_item_def(pts_para, this);
	}
}

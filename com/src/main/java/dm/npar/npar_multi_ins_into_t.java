package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

/**
 * One conditional branch of a multi-table insert, holding a condition and its INTO targets.
 */
public class npar_multi_ins_into_t extends OMG {
	public Object /*nexp_t*/ condition;	//the information of 'where' condition
	public dm_lst_t	into_lst;		//the information of 'into' clause(list of npar_multi_ins_single_into_t)
	public String toString(){return doToString();}
	protected int decode(pts_para_t pts_para){
		return pts_util.pts_multi_ins_into(pts_para, this);
	}
}

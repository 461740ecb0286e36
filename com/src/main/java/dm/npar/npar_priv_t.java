/*
 * Holds a privilege type code and an optional column list, written by pts_util.pts_grant_privs.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_priv_t extends OMG {
	public int type;
	public dm_lst_t col_lst;
	public String toString(){return doToString();}
	protected int decode(pts_para_t pts_para){
		return pts_util.pts_grant_privs(pts_para,this);
	}

}

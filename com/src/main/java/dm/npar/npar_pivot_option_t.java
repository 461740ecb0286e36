/*
 * Holds a pivot clause's sfun_lst, its FOR, IN and column lists, an alias and an XML flag. decode
 * relies on pts_util.pts_pivot_clause to write the whole clause.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_pivot_option_t extends OMG{
	public String alias_name;
	public dm_lst_t sfun_lst;
        public dm_lst_t for_lst;
        public dm_lst_t in_lst;
        public dm_lst_t col_lst;
	public boolean xml;
	public String toString(){return doToString();}	
	protected int decode(pts_para_t pts_para){
		
		return pts_util.pts_pivot_clause(pts_para,this);
	}
}

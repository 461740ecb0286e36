package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

/**
 * A single INTO target of a multi-table insert; its fields are passed separately to
 * pts_insert_multi_sub_into.
 */
public class npar_multi_ins_single_into_t extends OMG {
	public npar_full_tv_name_t full_tv_name;	// the name of the inserting table 
	public Object alias;				// the alias of the inserting table
	public dm_lst_t column_list_null;	//list of nsym_columnnode_t 
	public dm_lst_t	 ins_value_list;		//list of nexp_set_t
	public String toString(){return doToString();}
	protected int decode(pts_para_t pts_para){
		return pts_util.pts_insert_multi_sub_into(pts_para, this.full_tv_name, this.alias, this.column_list_null,this.ins_value_list);
	}

}

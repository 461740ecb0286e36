package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

/**
 * INSERT branch of a MERGE statement; printing is delegated to pts_mg_insert.
 */
public class npar_mg_insert_t extends OMG{
	public Object/*nexp_t*/ ins_condition ;
    /** INSERT */
	public dm_lst_t column_list_null ;
			//list of nsym_columnnode_t 
	/** VALUES */
	public dm_lst_t set_value_list ;
			//list of nexp_set_t
	/** DEFAULT VALUES **/
	public boolean use_default_values;
	
	public String toString(){return doToString();}
	protected int decode(pts_para_t pts_para){
		return pts_util.pts_mg_insert(pts_para,this);
	}

	
}

/*
 * An unpivot option node holding an alias, value, FOR, IN and column lists and a nulls flag,
 * rendered by passing itself to pts_util.pts_unpivot_clause.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_unpivot_option_t extends OMG {
   
    public String      alias_name;
   
    public dm_lst_t  val_col_lst;
   
    public dm_lst_t  for_lst;      
   
    public dm_lst_t  in_lst;       
    
    public dm_lst_t  col_lst;      
    
    public boolean   nulls_flag;
	
	@Override
	public String toString(){
		return doToString();
	}
	
	
	@Override
	protected int decode(pts_para_t args){
		
		return pts_util.pts_unpivot_clause(args, this);

	}

}

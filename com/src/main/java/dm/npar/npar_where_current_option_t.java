/*
 * A WHERE CURRENT option node holding a cursor flag, a name and a search condition, rendered by
 * pts_util.pts_where_current_option.
 */
package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_where_current_option_t extends OMG {
    public boolean             of_cursor;
    public Object  qualified_name;
    public Object        search_condition;
	
	@Override
	public String toString(){
		return doToString();
	}
	


	@Override
	protected int decode(pts_para_t args)
	{
		return pts_util.pts_where_current_option(args, this);		
	}	

}

/*
 * Holds a join condition and a named-columns join. decode lets pts_util.pts_qualified_joinspec
 * write them.
 */
package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_qualified_joinspec_t extends OMG {
	public Object join_condition ;
	public Object named_columns_join;

	public String toString(){return doToString();}	
	protected int decode(pts_para_t pts_para){
		return pts_util.pts_qualified_joinspec(pts_para, this);
	}

}

/*
 * A FETCH statement node holding the cursor expression and full name, the fetch direction and
 * position, a LIMIT row expression and the INTO targets. pts_util.pts_fetch_stmt produces its
 * text.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.nexp.nexp_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_fetch_stmt_t extends OMG{


	public Object						cursor_exp;
        public nexp_t	full_cursor_name;
	public int            				bulk_real_dir;/* used when statement runtime: 0:not bulk 1:bulk collect 2:bulk as prepare*/
	public int            				fetch_dir;
	public nexp_t						fetch_pos;
	public nexp_t						limit_rows;
	public boolean 						into_splited;
	public dm_lst_t						into_list;
	
	public String toString(){
		return doToString();
	}

	@Override
	protected int decode(pts_para_t pts_para) {	
		return pts_util.pts_fetch_stmt(pts_para, this);
	}
	
}

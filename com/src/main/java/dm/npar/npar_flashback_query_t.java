/*
 * A flashback query clause holding a type code plus time-expression and transaction-id bounds,
 * rendered by pts_util.pts_flashback_query.
 */
package dm.npar;

import dm.OMG;
import dm.nexp.nexp_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_flashback_query_t extends OMG {
	public int type;/* see NTYPE_TRUNKO* */
	public nexp_t	left_time;
	public nexp_t	right_time;
	public long left_trxid;
	public long right_trxid;
	
	public String toString(){
		return doToString();
	}

	@Override
	protected int decode(pts_para_t pts_para) {
		return pts_util.pts_flashback_query(pts_para, this);
	}
	
}

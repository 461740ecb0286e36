/*
 * Holds a catch clause node. decode hands the whole node to pts_util.pts_catch_clause and returns
 * that call's code, and toString returns doToString().
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.ntype.ntype_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_catch_clause_t extends OMG {

	public boolean is_for_any;
	public ntype_t ntype;
	public dm_lst_t type_name;
	public String opt_identifier;
	public npar_block_t block;
	public npar_stmt_t try_stmt;

	public npar_catch_clause_t() {
		super();
	}

	public String toString() {
		return doToString();
	}

	protected int decode(pts_para_t pts_para) {
		return pts_util.pts_catch_clause(pts_para, this);
	}
}

/*
 * One USING argument of a dynamic EXECUTE, made of an expression, an optional literal expression
 * and an io_option mode; its text comes from pts_util.pts_exe_using_exp.
 */
package dm.npar;

import dm.DM_LIST_NODE_T;
import dm.OMG;
import dm.nexp.nexp_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_exe_using_exp_t extends OMG {
	public npar_exe_using_exp_t() {
		super();
	}

	public nexp_t						exp;
	public nexp_t						lit_exp; // USING LITERAL.

	public int            				io_option;
	
	/**
	 * A list node typed for this class, matching the element type of npar_exe_using_lst_t.
	 */
	public DM_LIST_NODE_T<npar_exe_using_exp_t> link;
	
	public String toString(){
		return doToString();
	}

	@Override
	protected int decode(pts_para_t pts_para) {
		return pts_util.pts_exe_using_exp(pts_para, this);
	}
	
}

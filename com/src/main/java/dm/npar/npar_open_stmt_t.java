package dm.npar;

import dm.OMG;
import dm.nexp.nexp_t;
import dm.pts.pts_para_t;
import dm.pts_util;

/**
 * OPEN-stmt
 */
public class npar_open_stmt_t extends OMG {
	/** the cursor name */
	public nexp_t full_cursor_name;
	/** If NULL-> the OPEN-stmt start with item 'USING' */
	/** parameters of executing stmt after 'USING' */
	public Object/*npar_exe_using_col_lst*/ without_into_select;
	/**  If NULL-> the OPEN-stmt start with item 'FOR'  */
	/** parameters */
	public Object/*npar_param_lst_t*/ param_list;	
	/** the executing stmt after 'FOR' */
	public Object/*Object*/ exp;					
	/** parameters of executing stmt after 'FOR' */
	public npar_exe_using_lst_t using_list;  
	/**
	 * Cursor expression and schema fields, printed by pts_open_stmt.
	 */
	public Object/*nexp_t*/ cursor_exp;
	public Object/*nexp_t*/ cur_sch;

	public String toString(){return doToString();}
	
	@Override
	protected int decode(pts_para_t pts_para){
		return pts_util.pts_open_stmt(pts_para, this);
	}
	
}

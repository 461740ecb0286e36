package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_select_item_t extends OMG
{
	/**
	 * type tells whether qualified_name is a single-table or multi-table qualifier.
	 */
	public int type; /* 0 单表 or 2多表 */
    public dm_lst_t qualified_name; /*上述type决定该项 qualified_name */

    public Object exp; /* nexp_t 也可能是 NEXP_INTO_FILE */

    public npar_alias_t alias;  /* 该项可能为空 */
    /**
     * pts_str and l_exp are not read by decode here.
     */
    public String pts_str; /* 解析产生的字符串 */
    public Object l_exp; /* 使用sql sever language 解析出来的表达式 */

	public String toString() {
		return doToString();
	}

    protected int decode(pts_para_t pts_para){	
    	return pts_util.pts_select_item(pts_para, this);	
    }  
}

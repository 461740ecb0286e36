/*
 * Writes "SET SCHEMA " and then the qualified name through pts_util.pts_qualified_name, returning
 * that call's code unchanged. Only qualified_name contributes to the printed text.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.ndct.ndct_schema_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_set_cursch_stmt_t extends OMG
{
	public dm_lst_t qualified_name; /* npar_qualified_name_t */
    public ndct_schema_t sch; /* 上下文信息生成的 */

    public String toString(){
    	return doToString();
    }
    
    protected int decode(pts_para_t pts_para){
    	int code = 0;
    	
    	pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "SET SCHEMA ");

		code = pts_util.pts_qualified_name(pts_para, qualified_name);

    	return code;
    }   
    
}

/*
 * Holds a table name, an is_on value and the matching schema and table dictionary entries. decode
 * passes the whole node to pts_util.pts_set_ident_stmt, which produces the text.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.ndct.ndct_schema_t;
import dm.ndct.ndct_table_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_set_ident_stmt_t extends OMG
{
	public dm_lst_t full_table_name;
	public int is_on;
    public ndct_schema_t sch;
    public ndct_table_t table; /* 对应ndct_schema里面的table */

    public String toString(){
    	return doToString();
    }
    
    protected int decode(pts_para_t pts_para){	
    	return pts_util.pts_set_ident_stmt(pts_para, this);
    }  

}

/*
 * Holds a parsed SELECT: the subquery, optional ORDER BY, FOR UPDATE and TOP parts, SQL strings
 * and a read-uncommitted byte. decode passes the node to pts_util.pts_select_stmt for printing.
 */
package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_select_stmt_t extends OMG
{
    public npar_subquery_t  subquery;
	public npar_order_by_t order_by_null;
	public Object 	for_update_null;
    public npar_top_option_t top_option;
    public String sqlstr;

	public byte read_uncommitted; /* TRUE:read_uncommitted or false*/
	public String org_sql; /*用来记录select语句的查询语句*/

	public String toString(){
    	return doToString();
    }
    
    protected int decode(pts_para_t pts_para){
		return pts_util.pts_select_stmt(pts_para, this);
	}   
}

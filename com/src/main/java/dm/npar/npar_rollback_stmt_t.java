/*
 * Holds a rollback name and a force flag; decode passes the node to pts_util.pts_rollback_stmt,
 * which writes the text.
 */
package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_rollback_stmt_t extends OMG
{
	 public String name;
	 public boolean force_flag;

    public String toString(){
    	return doToString();
    }
    
    protected int decode(pts_para_t pts_para){
		return pts_util.pts_rollback_stmt(pts_para, this);	
    } 
}

/*
 * A while or forall loop node with its test, body, loop variable and break and continue lists.
 * decode renders it through pts_util.pts_while_stmt.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_node_t;
import dm.dm_lst_t;
import dm.dmcode_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_while_stmt_t extends OMG {
    
    public Object while_test;
    public npar_stmt_t             stmt;
     public int                             forall_type;
     public String             variable_name;
     public boolean                         save_exception;
     public dm_lst_node_t  between_node;

    public dm_lst_t     breaks;
    public dm_lst_t     continues;
    public int                          npar_mode;
    
	
	@Override
	public String toString(){
		return doToString();
	}



	@Override
	protected int decode(pts_para_t args)
	{
				
		// A new dmcode_t is made on each decode call, so no state passes between calls through it.
		dmcode_t cgc = new dmcode_t();	
		
		return pts_util.pts_while_stmt(args,this,cgc);
		
	}

}

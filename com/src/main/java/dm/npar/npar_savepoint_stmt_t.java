/*
 * Writes "SAVEPOINT " followed by name into pts_para.dmstr and always returns 0, so decoding this
 * node never reports a failure.
 */
package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_savepoint_stmt_t extends OMG
{
    public int remove_flag; /* 1 rm 0 !rm */
    public String name;

    public String toString(){
    	return doToString();
    }
    
    protected int decode(pts_para_t pts_para){	
    	int code = 0;
    	
    	pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "SAVEPOINT " + name);
		
    	return code;
    }   
}

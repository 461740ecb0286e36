/*
 * Writes the SHUTDOWN statement for the mode in type: 1 ABORT, 2 IMMEDIATE, 3 NORMAL, 4
 * TRANSACTIONAL. Any other type appends nothing, and decode returns 0 in every case.
 */
package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_shutdown_stmt_t extends OMG
{
	public int   type; /* 1:abort , 2:immediate, 3:normal, 4:TRANSACTIONAL */
	public boolean trans_local; /*TRUE；即就是当前实例已经没有活动连接了 FALSE 表示事务处理等待1pass 时要 */
    
    public String toString(){
    	return doToString();
    }
    
    protected int decode(pts_para_t pts_para){
        int code = 0;

        switch(type){
            case  1:    
                pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "SHUTDOWN ABORT");
                break;
            case  2:    
                pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "SHUTDOWN IMMEDIATE");
                break;
            case  3:    
                pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "SHUTDOWN NORMAL");
                break;
            case 4:    
                pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "SHUTDOWN TRANSACTIONAL");
                // LOCAL is added only after TRANSACTIONAL; the other modes ignore trans_local. So
                // type 4 with trans_local true gives "SHUTDOWN TRANSACTIONAL LOCAL".
                if(trans_local != false) {
                    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " LOCAL");
                }
                break;
        }

        return code;
    }   
}

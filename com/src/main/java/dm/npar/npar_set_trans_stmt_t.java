package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

/**
 * <p>设置事务级别的语法树结构信息存放结构体</p>
 * <p> set <静待断言> transaction 1 | 2 </p>
 */
public class npar_set_trans_stmt_t extends OMG
{
	/**
	 * tag picks a mode list or an isolation level.
	 */
	public int tag; /* 1:trans_mode | 2:trans_level */
    public dm_lst_t trans_mode_lst; /* 可能是1个或2个, 设置:只读,读写. trans_lst_node_t */

    public String toString(){
    	return doToString();
    }
    
    protected int decode(pts_para_t pts_para){
    	return pts_util.pts_set_trans_stmt(pts_para, this);
    }   
}

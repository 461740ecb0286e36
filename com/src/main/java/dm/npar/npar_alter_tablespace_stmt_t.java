/*
 * Renders an ALTER TABLESPACE statement into the shared buffer in pts_para. It writes the ALTER
 * prefix and the double-quoted tablespace name, then appends the clause text produced by the
 * action object's own toString.
 */
package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_alter_tablespace_stmt_t extends OMG{
    public String ts_name;
    public npar_alter_ts_action_stmt_t action;
    
    @Override
	public String toString() {
		return doToString();
	}

	@Override
	protected int decode(pts_para_t pts_para) {
		int code=0;
        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "ALTER ");
        //ADD PATH only applies to huge tablespaces
        if(action.tag==10){
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "HUGE ");
        }
        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "TABLESPACE ");
        // The action text begins after one added space. The ADD PATH clause starts with its own
        // space, so that case has two spaces before ADD PATH.
        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "\""+processDoubleQuoteOfName(ts_name)+"\"");
        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " "+action.toString());
		return code;
	}
}

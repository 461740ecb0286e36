/*
 * Builds an ALTER TRIGGER statement. It writes the keyword, passes the possibly qualified trigger
 * name to pts_util.pts_qualified_name, then appends at most one action keyword chosen by
 * alter_trigger_action.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_alter_trig_stmt_t extends OMG{
    public dm_lst_t full_trigger_name;
    public int alter_trigger_action;
    
    @Override
	public String toString() {
		return this.doToString();
	}

	@Override
	protected int decode(pts_para_t pts_para) {
		int code=0;
        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "ALTER TRIGGER ");
        code=pts_util.pts_qualified_name(pts_para, this.full_trigger_name);
        // A failing name render returns its code at once, with ALTER TRIGGER already left in the
        // buffer.
        if(!DM_SUCCESS(code)){
            return code;
        }
        // Only these four values add a keyword. Any other value yields just ALTER TRIGGER and the
        // name.
        if(alter_trigger_action==379){
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " ENABLE");
        }else if(alter_trigger_action==368){
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " DISABLE");
        }else if(alter_trigger_action==-1){
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " COMPILE");
        }else if(alter_trigger_action==338){
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " COMPILE DEBUG");
        }
        
		return code;
	}
}

/*
 * Renders a data file's autoextend clause. autoextend_null yields a single space, a false
 * autoextend yields AUTOEXTEND OFF, and otherwise the clause is AUTOEXTEND ON with optional NEXT
 * and MAXSIZE.
 */
package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

/* file_size+offset, next_size, max_size(0=unlimited) */
public class npar_autoextend_null_t extends OMG{
	public int file_size;
	public int next_size;
	public int max_size;
	public boolean autoextend;
	public boolean autoextend_null;
	
	public String toString() {
		return doToString();
	}

	@Override
	protected int decode(pts_para_t pts_para) {
		int code = 0;
		if(this.autoextend_null)
		{
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " ");
		}
		else if(!this.autoextend){
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "AUTOEXTEND OFF");
		}
		else{
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "AUTOEXTEND ON ");
			// Zero counts as not given, so a 0 size leaves out its keyword. For example, next 16
			// and max 0 give "AUTOEXTEND ON  NEXT 16".
			if(next_size!=0)
			{
				pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " NEXT "+next_size);
				
			}
			if(max_size!=0){
				pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " MAXSIZE "+max_size);
			}
			
		}
		return code;
	}
}

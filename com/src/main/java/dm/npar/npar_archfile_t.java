/*
 * Renders the archive-log setting: ARCHIVELOG or NOARCHIVELOG from arch_flag, then ARCHIVESTYLE
 * and ARCHIVEDIR clauses only when their strings are non-null.
 */
package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_archfile_t extends OMG {
	public boolean arch_flag;
	public String archstyle;
    public String archdir;
    
    public String toString(){
    	return doToString();
    }

	@Override
	protected int decode(pts_para_t pts_para) {
		int code = 0;
		if(this.arch_flag)
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "ARCHIVELOG ");
		else pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "NOARCHIVELOG ");
		
		if(this.archstyle!=null){
			
			// Style and directory are appended verbatim, with no quoting added here.
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " ARCHIVESTYLE "+this.archstyle);
		}
		
		if(this.archdir!=null){
			
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " ARCHIVEDIR "+this.archdir);
		}
		return code;
	}
    
}

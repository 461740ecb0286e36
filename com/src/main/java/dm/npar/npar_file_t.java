/*
 * Writes a single-quoted file path and, when mirror_path is set, " MIRROR " followed by the quoted
 * mirror path.
 */
package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_file_t extends OMG {	
	public String				path;
	public String 				mirror_path;
	
	public String toString(){
		return doToString();
	}

	@Override
	protected int decode(pts_para_t pts_para) {
		int   ret = 0;
		// Both paths go through processSingleQuoteOfName before being wrapped in single quotes.
		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "'"+processSingleQuoteOfName(path)+"'");	
		if (mirror_path != null){
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " MIRROR "+"'"+processSingleQuoteOfName(mirror_path)+"'" );
		}		

		return ret;
	}
	
}

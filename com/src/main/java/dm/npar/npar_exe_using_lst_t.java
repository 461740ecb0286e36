/*
 * A list of USING arguments that renders itself once into its own pts_para buffer and then reuses
 * that text through the parsed flag.
 */
package dm.npar;

import dm.DM_LIST_BASE_NODE_T;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_exe_using_lst_t extends DM_LIST_BASE_NODE_T<npar_exe_using_exp_t>{
	
	public pts_para_t pts_para = new pts_para_t();
	
	public String toString(){
		// Once parsed is set, later calls return the buffered text without decoding again.
		if(pts_para.parsed){
			return pts_para.dmstr.toString();
		}else{
			int ret = decode(pts_para);
			// A negative code other than -3528 is raised through pts_exception, null is returned,
			// and parsed stays false.
			if (ret < 0 && ret != -3528) {
				pts_exception(ret);
				return null;
			}else{
				pts_para.parsed = true;
				if(ret == -3528){// -3528 is not fatal: clear the output and return an empty string
					// Zeroing the count and both ends empties the buffer's node list, so the
					// partial output is dropped.
					pts_para.dmstr.lst.count = 0;
					pts_para.dmstr.lst.start = null;
					pts_para.dmstr.lst.end = null;
					return "";
				}else{
					return pts_para.dmstr.toString();
				}
			}
		}
	}

	protected int decode(pts_para_t pts_para) {
		return pts_util.pts_using_exp_list(pts_para, this);
	}
}

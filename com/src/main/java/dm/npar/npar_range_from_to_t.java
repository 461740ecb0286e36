package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_range_from_to_t extends OMG {
	/** from: the start position of rownum */
	public int from;
	/** to: the end position of rownum */
	public int to; // if -1, there is no upper bound

	public String toString(){return doToString();}
	protected int decode(pts_para_t pts_para){
		// The return value of pts_range_from is ignored, so this always reports success.
		pts_util.pts_range_from(pts_para, this);
		return 0;
	}

}

/*
 * Holds row-limiting settings and renders them in one of two forms, TOP or LIMIT, by delegating to
 * pts_util according to isTop.
 */
package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_top_option_t extends OMG {
    public final static int START_WITH_LIMIT = 1;
    public final static int START_WITH_FETCH = 2;
    public final static int START_WITH_OFFSET = 3;

    public int               type;
    public Object exp1;
    public Object        exp2;
    public int    limit_flag;
    public boolean               hasOffsetKey = false;
    /**
     * A new node starts with START_WITH_LIMIT, which is 1.
     */
    public int              start_with = START_WITH_LIMIT;
    public String    fetch_first_next_desc;
    public String    fetch_row_num_desc;
    public String    row_num_desc;
    public boolean               isTop;
    
	
	@Override
	public String toString(){
		return doToString();
	}


	@Override
	protected int decode(pts_para_t args)
	{
		
		// isTop chooses the renderer: true goes to pts_top_option, false goes to pts_limit_option.
		// isTop defaults to false, so a fresh node renders as a limit option.
		if(isTop) 
			return pts_util.pts_top_option(args, this);
		
		return pts_util.pts_limit_option(args, this);	
	}
}

/*
 * Record for one sequence: start, step, bounds, cache size, cycle and order flags, plus pa, offset
 * and cur_val_pos.
 */
package dm.ndct;

import dm.OMG;
import dm.dm.page_addr_t;

public class ndct_seq_t extends OMG {
	public ndct_hdr_t hdr ;
	public String name ;
	public int schid ;
	public String schname ;
	public int id ;
	public int uid ;
	public int cur_val_pos ;
	/**
	 * Start, step and bounds are long, so values past int range fit.
	 */
	public long start_val ;
	public long step_by ;
	public long max_val ;
	public long min_val ;
	public int cache_num ;
	public boolean is_cycle ;
	public boolean is_order ;
	public page_addr_t pa ;
	public int offset ;
	public boolean is_local ;
}

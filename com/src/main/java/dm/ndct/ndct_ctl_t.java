/*
 * Cache control entry for one object, holding type, id, name, schema, parent id, header, load time
 * and decode and search counters, and chained in ndct_cache_t's list.
 */
package dm.ndct;

import dm.DM_LIST_NODE_T;
import dm.OMG;
import dm.dm.dmtime_t;

public class ndct_ctl_t extends OMG{
	public int					type;
	public int					id;  // record id
	public String		name;
	public int					schid;
	public int					pid;  // parent id
	
	public DM_LIST_NODE_T<ndct_ctl_t>  link;
	
	public ndct_hdr_t		obj;
	public dmtime_t		  load_time;
	public int					n_decode;
	public int					n_search;
	/**
	 * This is a long, while n_decode and n_search are ints.
	 */
	public long				total_count;
}

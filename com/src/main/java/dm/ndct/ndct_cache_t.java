/*
 * Cache state with pool and hash sizes, memory use, discard counters, version numbers and monitor
 * switches, plus the list of ndct_ctl_t entries.
 */
package dm.ndct;

import dm.DM_LIST_BASE_NODE_T;
import dm.OMG;

public class ndct_cache_t extends OMG{
	public int vpool_size;
	public int hash_size;
	
	public int mem_used;
	public int lru_discard;
	public int ddl_discard;
	/**
	 * This is a long, unlike the int discard counts above it.
	 */
	public long size_lru_discard;
	public int version;
	public int trunc_version;
	
	public boolean      enable_monitor;
	public boolean      monitor_sync_event;
	
	public DM_LIST_BASE_NODE_T<ndct_ctl_t>   lst_objs;
}

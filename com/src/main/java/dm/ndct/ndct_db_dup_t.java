/*
 * Server entry with name, int addr, type and state, chained through link.
 */
package dm.ndct;

import dm.DM_LIST_NODE_T;
import dm.OMG;

public class ndct_db_dup_t extends OMG {
	
	public String			s_server;	
	public int				addr;				
	public int				type;
	public int				state;
	
	public DM_LIST_NODE_T<ndct_db_dup_t> 	link;
}

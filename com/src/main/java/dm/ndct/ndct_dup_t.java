/*
 * Pairs schema and table objects m_sch and m_tab with server, schema and table names, plus type
 * and state, chained through link.
 */
package dm.ndct;

import dm.DM_LIST_NODE_T;
import dm.OMG;

public class ndct_dup_t  extends OMG {
	public ndct_schema_t		m_sch;						
	public ndct_table_t		m_tab;						

	public String		s_server;	
	public int			addr;	
	
	public String		s_sch;		
	public String		s_tab;		

	public int			type;
	public int			state;
	
	public DM_LIST_NODE_T<ndct_dup_t> 	link;
}

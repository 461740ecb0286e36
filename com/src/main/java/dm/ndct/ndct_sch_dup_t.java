/*
 * Ties schema m_sch to the schema name s_sch on server s_server, with addr, type and state ints.
 */
package dm.ndct;

import dm.OMG;

public class ndct_sch_dup_t extends OMG {
	public ndct_schema_t m_sch ;
	public String s_server ;
	public int addr ;
	public String s_sch ;
	public int type ;
	public int state ;
}

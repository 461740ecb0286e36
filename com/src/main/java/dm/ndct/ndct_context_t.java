/*
 * Context record with schema, id, name, package schema and name, and a fixed 24-char type buffer.
 */
package dm.ndct;

import dm.OMG;

public class ndct_context_t extends OMG {
	public ndct_hdr_t   hdr;
	
	public int			schid;
	public int			id;
	public String		name;

	public String		pkg_sch_name;
	public String		pkg_name;

	public char		type[] = new char [24];
}

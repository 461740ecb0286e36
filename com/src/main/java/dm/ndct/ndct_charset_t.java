/*
 * Character set record with name, schema, ids, from_id, number and the collation id it refers to.
 */
package dm.ndct;

import dm.OMG;

public class ndct_charset_t extends OMG {
	public ndct_hdr_t	hdr;
	public String		name;
	public int			schid;
	public int			id;
	public int			uid;

	public int	from_id;
	public int	number;

	public int cllt_id;     /* reference to collation */
}

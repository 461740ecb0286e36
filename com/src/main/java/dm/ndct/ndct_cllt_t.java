/*
 * Collation record with name, schema, ids, from_id, for_id and pad_option.
 */
package dm.ndct;

import dm.OMG;

public class ndct_cllt_t extends OMG {
	public ndct_hdr_t	hdr;
	public String		name;
	public int			schid;
	public int			id;
	public int			uid;

	public int	from_id;
	public int	for_id;
	public int	pad_option;
}

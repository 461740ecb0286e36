package dm.ndct;

import dm.OMG;
import dm.dm_lst_t;
import dm.ntype.ntype_t;

/**
 * A domain: its base type, default value and CHECK constraints.
 */
public class ndct_domain_t extends OMG {
	public ndct_hdr_t hdr;

	public String    name;
	public int schid;

	public int id;

	public int uid;

	/* related column type definition */
	public ntype_t			ntype;
	public int				org_length;
	public int				deferrable;
	public int				check_time;
	public String			def_val;

	/* CHECK constraint linked list */
	public dm_lst_t    lst_conses;

	/* for charset */
	public int charset_id;
}

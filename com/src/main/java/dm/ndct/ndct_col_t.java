/*
 * Column description with name, tvid and colid, type as text and as ntype_t, length and precision,
 * nullability, identity settings, default, compression, visibility, and charset and collation ids.
 */
package dm.ndct;

import dm.OMG;
import dm.ntype.ntype_t;

public class ndct_col_t extends OMG {
	public String		name;
	public int			tvid;
	public int			colid;
	public String		type;

	public int			org_length;
	public int			length;
	public int			prec;

	public boolean		nullable;
	public boolean		identity_flag;           /* 是否为identity列 */
	public ndct_identity_t identity;

	public ntype_t		ntype;
	public int			objid;
	public int			flag;

	public String		def_val;

	public int			base_col_colid;
	public int			base_tcol_colid;

	public boolean		encrypted;

	public boolean		is_app;

	/**
	 * The updatable, packed and virtual_flag fields are single bytes rather than booleans.
	 */
	public byte		updatable;
	public byte		packed;
	public byte		virtual_flag;

	public byte		cpr_lvl;
	public byte		cpr_type;
	public int			section_size;

	public boolean		stat_flag;
	
	public int         group_id;

	public int		    domain_id;
	public boolean	    is_dmn_def;


	public int charset_id;

	public int                     cllt_id;

	/* column is invisible */
	public boolean is_invisible;
}

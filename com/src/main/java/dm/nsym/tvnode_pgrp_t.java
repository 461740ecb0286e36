/*
 * Holds an npar_root_t, a synonym entry, an is_pgrp flag and a reference to another tvnode.
 */
package dm.nsym;

import dm.OMG;
import dm.ndct.ndct_synonym_t;
import dm.npar.npar_root_t;

public class tvnode_pgrp_t extends OMG 
{
	public npar_root_t pgrp_root;
	public ndct_synonym_t syn;
	public int is_pgrp;
	public nsym_tvnode_t org_tvnode;

}

/*
 * Holds an option type code, one opt1 entry, a list of opt2 entries and a cascade flag.
 */
package dm.npar;

import dm.DM_LIST_BASE_NODE_T;
import dm.OMG;

public class npar_method_opt_t extends OMG{
    /** whether there is CASCADE operation */
    public boolean is_cascade;
	public int opt_type;
	public npar_method_opt1_t opt1;
	public DM_LIST_BASE_NODE_T<npar_method_opt2_t> opt2;
	
}

/*
 * Holds a named column with its id and size clause, chainable through link.
 */
package dm.npar;

import dm.DM_LIST_NODE_T;
import dm.OMG;

public class npar_method_opt2_t extends OMG{
	public String column_name;
	public int colid;
	public int size_clause;
	public DM_LIST_NODE_T<npar_method_opt2_t> link;
}

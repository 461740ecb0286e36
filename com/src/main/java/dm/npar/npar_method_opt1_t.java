/*
 * Plain holder of a column type code and a size clause value.
 */
package dm.npar;

import dm.OMG;

public class npar_method_opt1_t extends OMG {
	public int column_type;
	public int size_clause;
}

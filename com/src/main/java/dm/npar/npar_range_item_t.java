/*
 * Plain holder of an untyped expression and an identifier string.
 */
package dm.npar;

import dm.OMG;

public class npar_range_item_t extends OMG {
	public Object/*nexp_t*/  exp;
	public String id;

}

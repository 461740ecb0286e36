/*
 * A plain holder of a column name, a data type object and an nexp_t expression, with no methods of
 * its own.
 */
package dm.npar;

import dm.OMG;
import dm.nexp.nexp_t;

public class npar_xmlcoldef_t extends OMG{
	 public       String       colname;
	 public       Object dtype;
	 public       nexp_t xmlcolumn;
	
}

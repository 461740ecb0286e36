/*
 * Holds a single untyped ref_info reference for a boolean SSS expression.
 */
package dm.nexp;

import dm.OMG;

public class nbexp_sss_t extends OMG {


	public    Object   ref_info;


}

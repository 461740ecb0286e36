/*
 * Wraps one untyped ref_info reference, stored as a plain Object.
 */
package dm.nexp;

import dm.OMG;

public class nexp_sss_t extends OMG {
    public java.lang.Object ref_info;
}

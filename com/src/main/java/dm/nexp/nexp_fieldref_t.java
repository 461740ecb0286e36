/*
 * Wraps one untyped fieldref reference, stored as a plain Object.
 */
package dm.nexp;

import dm.OMG;

public class nexp_fieldref_t extends OMG {
    public java.lang.Object fieldref;
}

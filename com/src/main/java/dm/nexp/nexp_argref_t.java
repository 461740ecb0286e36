/*
 * Wraps one untyped argref reference, stored as a plain Object.
 */
package dm.nexp;

import dm.OMG;

public class nexp_argref_t extends OMG {
    public java.lang.Object argref;
}

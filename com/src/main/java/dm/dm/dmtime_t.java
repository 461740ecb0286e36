/*
 * Holds a time value as a single String, dt, in no fixed format.
 */
package dm.dm;

import dm.OMG;

public class dmtime_t extends OMG {
    public String dt;
}

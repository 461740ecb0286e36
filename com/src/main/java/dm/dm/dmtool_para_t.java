/*
 * Pairs an int index with a boolean choose flag, with no methods.
 */
package dm.dm;

import dm.OMG;

public class dmtool_para_t extends OMG {

    public int index;

    public boolean choose;
}

/*
 * A mutable holder of two public ints, d2 and d1, eight bytes in all.
 */
package dm.dm;

import dm.OMG;

public class ddword extends OMG {
    public int d2, d1;

}

/*
 * Wraps a five-byte array, dt, allocated fresh for each instance.
 */
package dm.dm;

import dm.OMG;

public class dmtime extends OMG {
    public byte dt[] = new byte[5];
}

/*
 * Wraps an eight-byte array, dt, the same size as DMDT_SIZE.
 */
package dm.dm;

import dm.OMG;

public class dmdt extends OMG {
    public byte dt[] = new byte[8];
}

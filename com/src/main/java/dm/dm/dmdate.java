/*
 * Wraps a three-byte array, dt, allocated fresh for each instance.
 */
package dm.dm;

import dm.OMG;

public class dmdate extends OMG
{
    public byte dt[] = new byte[3];
}

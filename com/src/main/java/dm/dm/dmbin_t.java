/*
 * Holds data as a String beside a separately set int len.
 */
package dm.dm;

import dm.OMG;

public class dmbin_t extends OMG
{
    public int len;
    public String data;
}

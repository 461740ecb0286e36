/*
 * A char buffer of NAMELEN + 4 = 132, with its length in alen.
 */
package dm.dm;

import dm.OMG;

public class dmid_t extends OMG {

    public int alen;
    public char data[] = new char[IDM.NAMELEN + 4];
}

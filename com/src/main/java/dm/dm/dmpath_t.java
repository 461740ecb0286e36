/*
 * A char buffer of MAX_PATH_LEN + 4 = 260, with its length in alen.
 */
package dm.dm;

import dm.OMG;

public class dmpath_t extends OMG {
    public int alen;

    public char data[] = new char[IDM.MAX_PATH_LEN + 4];

}

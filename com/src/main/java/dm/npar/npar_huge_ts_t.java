/*
 * Holds a path name and an integer size flag, and adds no decode or toString of its own.
 */
package dm.npar;

import dm.OMG;

public class npar_huge_ts_t extends OMG {
    public String path_name;
    public int size_flag;

}

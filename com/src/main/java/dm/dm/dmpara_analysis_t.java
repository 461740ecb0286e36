/*
 * Bundles a parameter's name, type code, long bounds, value, default text and a 512-char desc
 * buffer (2 * MAX_PATH_LEN).
 */
package dm.dm;

import dm.OMG;

public class dmpara_analysis_t extends OMG {

    public String para_name;

    public int para_type;

    public long max_value;

    public long min_value;

    public Object value;

    public String default_value;

    public char desc[] = new char[IDM.MAX_PATH_LEN * 2];

    public int reserved1;

    public int reserved2;
}

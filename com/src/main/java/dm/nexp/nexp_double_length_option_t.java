/*
 * Holds a tag, two integers and a char_flag; datatype and interval-qualifier nodes reference it,
 * and decode forwards to pts_util.pts_double_length_option.
 */
package dm.nexp;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class nexp_double_length_option_t extends OMG {
    public int tag;
    public int v_int1;
    public int v_int2;
    public boolean char_flag;

    public String toString() {
        return doToString();
    }

    @Override
    protected int decode(pts_para_t pts_para) {
        return pts_util.pts_double_length_option(pts_para, this);
    }
}

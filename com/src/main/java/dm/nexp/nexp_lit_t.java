/*
 * Holds a literal's id, its alen length and a data object whose text decode writes out.
 */
package dm.nexp;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class nexp_lit_t extends OMG {
    public int id;
    public int alen;
    public Object data;

    public String toString() {
        return doToString();
    }
    @Override
    protected int decode(pts_para_t pts_para) {
        // With null data nothing is appended; otherwise data.toString() is added to
        // pts_para.dmstr, and the method returns 0 either way.
        if(data != null)
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, data.toString());
        return 0;
    }
}

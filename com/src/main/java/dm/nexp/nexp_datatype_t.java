/*
 * Describes a datatype by tag, name, a dtype list and optional length and interval qualifier
 * nodes; decode forwards to pts_util.pts_datatype and returns its result.
 */
package dm.nexp;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class nexp_datatype_t extends OMG {
    public int tag;
    public dm_lst_t dtype;
    public String name;
    public nexp_double_length_option_t double_length_option;
    public nexp_interval_qualifier_t interval_qualifier;

    public String toString() {
        return doToString();
    }

    @Override
    protected int decode(pts_para_t pts_para) {
        return pts_util.pts_datatype(pts_para, this);
    }
}

/*
 * Holds a tag and a type list for a local variable type. It passes itself to
 * pts_util.pts_local_variable_type to be written out.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_local_vtype_t extends OMG  {
    public int tag;

    public dm_lst_t type;

    @Override
    public String toString() {
        return doToString();
    }

    @Override
    protected int decode(pts_para_t pts_para) {

        return pts_util.pts_local_variable_type( pts_para, this);
    }
}

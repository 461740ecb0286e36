/*
 * Writes one index column as its expression followed by DESC or ASC.
 */
package dm.npar;

import dm.OMG;
import dm.nexp.nexp_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_index_column_name_t extends OMG {


    public Object exp;
    public int asc_flag;
    @Override
    public String toString() {
        return doToString();
    }

    @Override
    protected int decode(pts_para_t pts_para) {
        int code = 0;
        // The expression is written first, and a failing code returns before any sort keyword is
        // added. Any asc_flag other than 367 yields ASC, so 0 gives "expr ASC".
        if ( DM_SUCCESS( code = pts_util.pts_nexp( pts_para, (nexp_t)exp ) ) ) ;
        else return( code );
        /* 367 marks a descending column */
        if ( asc_flag == 367 )
            pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " DESC"  ) ;

        else
            pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " ASC"  ) ;

        return code;
    }
}

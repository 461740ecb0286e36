/*
 * Writes a KEEP clause that wraps DENSE_RANK FIRST or LAST and an ORDER BY in parentheses.
 */
package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_keep_clause_t extends OMG {
    public byte flag;
    public npar_order_by_t order_by;

    @Override
    public String toString() {
        return doToString();
    }

    @Override
    protected int decode(pts_para_t pts_para) {
        int code = 0;
        pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, "KEEP(" );
        // Only the byte 'F' selects FIRST; any other flag, including 0, selects LAST. So flag 'L'
        // yields "KEEP( DENSE_RANK LAST <order by>)".
        if (flag == (byte)'F' )
            pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " DENSE_RANK FIRST ");
        else
            pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " DENSE_RANK LAST ");
        // On a failing code the closing parenthesis is never written.
        if ( DM_SUCCESS( code = pts_util.pts_order_by_null( pts_para, order_by  ) ) )
            ;
        else
            return( code );

        pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, ")"  ) ;
        return(code);
    }
}

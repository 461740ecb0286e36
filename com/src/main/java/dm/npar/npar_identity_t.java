/*
 * Writes an IDENTITY column clause into pts_para.dmstr, adding a parenthesised pair of expressions
 * when exp or exp2 is set.
 */
package dm.npar;

import dm.OMG;
import dm.nexp.nexp_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_identity_t extends OMG {

    public Object exp;
    public Object exp2;
    public int flag;
    @Override
    public String toString() {
        return doToString();
    }

    @Override
    protected int decode(pts_para_t pts_para) {
        int code = 0;
        pts_util.dmstr_append(pts_para.mem_obj,pts_para.dmstr, "IDENTITY " );
        // With both fields null only "IDENTITY " is written. Otherwise the output is "IDENTITY (
        // e1,e2)", with each part written by pts_nexp, and a failing code from either call is
        // returned at once without the closing parenthesis.
        if(null!= exp || null!= exp2) {
            pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr,"( " );
            // Both fields are declared Object but cast to nexp_t here, so a value of any other
            // type throws ClassCastException.
            if (DM_SUCCESS(code = pts_util.pts_nexp(pts_para, (nexp_t)exp)));
            else return(code);
            pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr,"," );
            if (! DM_SUCCESS(code = pts_util.pts_nexp(pts_para,(nexp_t) exp2)))
                return(code);
            pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr,")" );  ;
        }
        else
            ;
        return code;
    }
}

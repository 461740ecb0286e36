/*
 * Turns a COMMENT ON statement into text: an object keyword chosen by tag, the qualified name from
 * full_name, then IS and the comment in single quotes. The constructor creates ddl_info, so it is
 * non-null right after construction.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_comment_stmt_t extends OMG {

    public int tag;
    public dm_lst_t full_name;
    public npar_ddl_info_t ddl_info;
    public String comment;

    public npar_comment_stmt_t() {
        super();
        this.ddl_info = new npar_ddl_info_t();
    }

    public String toString() {
        return doToString();
    }

    protected int decode(pts_para_t pts_para) {
        int code = 0;

        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "COMMENT ON ");

        // tag 1 writes TABLE, 2 COLUMN and 3 VIEW; any other tag writes no keyword and goes
        // straight to the name.
        if( tag == 1 )
        	pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "TABLE " );
        else if( tag == 2)
        	pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "COLUMN " );
        else if ( tag == 3)
        	pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "VIEW " );
        	
        code = pts_util.pts_qualified_name( pts_para, this.full_name );
        if ( !DM_SUCCESS( code ) ) return code;
        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " IS " );
        // The comment goes through processSingleQuoteOfName before it is wrapped in quotes.
        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "'" +  processSingleQuoteOfName(comment) + "'"  );
        
        return code;
    }
}

/*
 * Holds a parsed GRANT statement and writes it back out as SQL text into pts_para.dmstr. The
 * shared fields grantees, grantor and with_grant_option apply to each form. The nested holder
 * matching type carries the form-specific part. decode appends the pieces in a fixed order and
 * stops at the first helper whose return code DM_SUCCESS rejects, returning that code.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.lexer.BaseNlex;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_grant_stmt_t extends OMG
{
    public npar_ddl_info_t ddl_info = new npar_ddl_info_t();
    public int type;          /* 1: object privileges, 2: database privileges, 3: roles */
    public dm_lst_t grantees;	    /* the grantees, LIST */
    public String grantor;       /* the opt grantor */
    /**
     * Rendered as WITH GRANT OPTION for type 1 and as WITH ADMIN OPTION for types 2 and 3.
     */
    public boolean with_grant_option;

    public static class npar_grant_stmt_struct$grant_stmt_1 {
        public npar_priv_t privs;

        public int db_obj;
        public dm_lst_t full_obj_name;

    }

    /**
     * Read only when type is 1: the privileges, an optional object keyword code (0 for none) and
     * the qualified object name.
     */
    public npar_grant_stmt_struct$grant_stmt_1 grant_stmt_1 = new npar_grant_stmt_struct$grant_stmt_1();  /* 1:priv */

    public static class npar_grant_stmt_struct$grant_stmt_2 {
        public dm_lst_t priv_lst ;
    }

    public npar_grant_stmt_struct$grant_stmt_2 grant_stmt_2 = new npar_grant_stmt_struct$grant_stmt_2();

    public static class npar_grant_stmt_struct$grant_stmt_3 {

        public dm_lst_t  role_name_lst ;
    }

    public npar_grant_stmt_struct$grant_stmt_3 grant_stmt_3 = new npar_grant_stmt_struct$grant_stmt_3();


    @Override
    public String toString() {

        return doToString() ;
    }

    /**
     * Appends GRANT, then the form chosen by type, so type 1 grows to "GRANT <privs> ON <keyword>
     * <object> TO <grantees>[ WITH GRANT OPTION][ BY <grantor>]". Any type other than 1, 2 or 3
     * leaves only "GRANT " and returns 0.
     */
    @Override
    protected int decode(pts_para_t pts_para) {

        int code = 0;

        pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, "GRANT "  ) ;
        switch (type) {
            case 1:
                // Each helper result is kept in code, so a failure is returned unchanged and a
                // success carries through to the final return.
                if ( DM_SUCCESS( code = pts_util.pts_grant_privs( pts_para, grant_stmt_1.privs ) ) ) ;
                else return( code );

                pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " ON "  ) ;
                // A db_obj of 0 writes no object keyword. Otherwise the code is looked up, and a
                // null lookup appends an empty string rather than the text "null".
                if (0 != grant_stmt_1.db_obj) {
                    String db_Obj_str = BaseNlex.nlex_lookup_keyword_2( grant_stmt_1.db_obj );

                    pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, (db_Obj_str != null ? db_Obj_str : "") ) ;

                } ;

                // Separates the keyword from the object name; with db_obj 0 this space follows "
                // ON " directly, giving two spaces.
                pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " "  ) ;
                if ( DM_SUCCESS( code = pts_util.pts_qualified_name( pts_para, grant_stmt_1.full_obj_name ) ) ) ;
                else return( code );

                pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " TO "  ) ;
                // Grantees are written by the qualified-name writer with "," passed as the
                // separator between names.
                if ( DM_SUCCESS( code = pts_util.pts_qualified_name( pts_para, grantees, ","  ) ) ) ;
                else return( code );

                if ( with_grant_option )

                    pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " WITH GRANT OPTION"  ) ;

                // The grantor clause always comes after any option clause and is skipped when
                // grantor is null.
                if ( grantor != null ) 
                    pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " BY " + grantor  ) ;

                ;

                break;
            case 2:
                // Database privileges use their own list writer rather than pts_grant_privs.
                if ( DM_SUCCESS( code = pts_util.pts_db_priv_list( pts_para, grant_stmt_2.priv_lst ) ) ) ;
                else return( code );

                pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " TO "  ) ;
                if ( DM_SUCCESS( code = pts_util.pts_qualified_name( pts_para, grantees, ","  ) ) ) ;
                else return( code );
                if ( with_grant_option )

                    pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " WITH ADMIN OPTION"  ) ;

                if ( grantor != null ) 
                    pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " BY " + grantor  ) ;

                ;
                break;
            case 3:
                // Role names go through the pts_grant_privs overload that takes a list instead of
                // an npar_priv_t.
                if ( DM_SUCCESS( code = pts_util.pts_grant_privs( pts_para,grant_stmt_3.role_name_lst ) ) ) ;
                else return( code );
                pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " TO "  ) ;

                if ( DM_SUCCESS( code = pts_util.pts_qualified_name( pts_para, grantees, ","  ) ) ) ;
                else return( code );

                if ( with_grant_option )
                    pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " WITH ADMIN OPTION"  ) ;

                if ( grantor != null )
                     pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " BY " + grantor  ) ;

                ;
                break;
        }
        // Reached only after each step succeeded, so code holds the last helper's success value,
        // or 0 when type matched no case.
        return code;
    }

}

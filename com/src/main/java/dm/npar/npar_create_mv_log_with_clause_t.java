/*
 * Writes only the WITH part of a materialized view log definition, based on fresh_type and
 * col_list. It returns the column-list helper's code, or 0 when nothing is written.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_create_mv_log_with_clause_t extends OMG
{
    public char fresh_type;
    public dm_lst_t col_list;

    public String toString(){
        return doToString();
    }

    protected int decode(pts_para_t pts_para){
        int code = 0;//CREATE MATERIALIZED VIEW LOG ON table_name () [ ] [] [with.] {DISCARDING NEW};

        // For 'P', a null col_list drops the clause entirely. 'R' and 'A' always append their
        // keywords and pass col_list to the helper. Any other fresh_type leaves the buffer
        // unchanged and returns 0.
        if( fresh_type == 'P')//PP_NEXP_MV_FRESH_PRIMARY or with primary key
        {
            if (col_list != null)
            {
                pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " WITH PRIMARY KEY  ");
                code = pts_util.pts_full_column_list_null(pts_para, col_list);
                if( !DM_SUCCESS(code) ) return code;
            }
        }
        else if( fresh_type == 'R')//PP_NEXP_MV_FRESH_ROWID or with rowid
        {
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " WITH ROWID  ");
            code = pts_util.pts_full_column_list_null(pts_para, col_list);
            if( !DM_SUCCESS(code) ) return code;
        }
        else if( fresh_type == 'A')//PP_NEXP_MV_FRESH_PRIKEY_ROWID or with primary key , rowid
        {
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " WITH PRIMARY KEY , ROWID ");
            code = pts_util.pts_full_column_list_null(pts_para, col_list);
            if( !DM_SUCCESS(code) ) return code;
        }

        return code;
    }
}

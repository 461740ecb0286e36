/*
 * Turns a CREATE DIRECTORY statement into "CREATE [replace] DIRECTORY "name" AS 'path'". If the
 * replace-option helper returns a failing code, decode stops and returns it.
 */
package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_create_dir_stmt_t extends OMG
{
    public npar_ddl_info_t ddl_info = new npar_ddl_info_t();
    
    public boolean replace_option;
    public String dir_name;
    public String dir_path;
    
    public String toString(){
        return doToString();
    }
    
    protected int decode(pts_para_t pts_para){
        int code = 0;
        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  "CREATE ");
        code = pts_util.pts_replace_option(pts_para, replace_option);
        if( !DM_SUCCESS(code) ) return code;
        
        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " DIRECTORY ");
        // The name is passed through the inherited double-quote helper before it is wrapped in
        // double quotes. The path on the next lines goes through the single-quote helper before it
        // is wrapped in single quotes.
        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  "\"" + processDoubleQuoteOfName(dir_name) + "\"");
        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " AS '");
        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  processSingleQuoteOfName(dir_path));
        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  "'");

        return code;
    }
}

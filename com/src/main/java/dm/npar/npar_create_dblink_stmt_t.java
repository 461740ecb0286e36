/*
 * Turns a CREATE LINK statement into SQL text. It writes the optional replace and PUBLIC parts,
 * the qualified link name, an optional quoted type after CONNECT, the login, the password and the
 * quoted connection string. Only the replace-option helper and the qualified-name helper return
 * codes. A failing code from either one ends decode at once and is returned, and the text appended
 * up to that point stays in the buffer.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_create_dblink_stmt_t extends OMG
{
  public npar_ddl_info_t ddl_info = new npar_ddl_info_t();
  
  public boolean is_replace;
  public boolean is_public;
  public dm_lst_t full_name;
  public String log_name;
  public int pwd_type;
  public npar_pwd_info_t pwd_info;
  public String conn_str;
  public String db_type;
  public dm_lst_t option_lst;
  
  public String toString(){
    return doToString();
  }
  
  protected int decode(pts_para_t pts_para){
    int code = 0;
    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  "CREATE ");
    code = pts_util.pts_replace_option(pts_para, is_replace );
    if( !DM_SUCCESS(code) ) return code;
    
    if( is_public == true )
    {
      pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " PUBLIC ");
    }
    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " LINK ");
    
    code = pts_util.pts_qualified_name(pts_para, full_name );
    if( !DM_SUCCESS(code) ) return code;
    
    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " CONNECT ");
    // The type is wrapped in single quotes exactly as given, so db_type X gives " CONNECT 'X'".
    // When it is null, CONNECT is followed directly by WITH.
    if(db_type!=null)
    {
      pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  "'" + db_type + "'");
    }
    
    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " WITH " );
    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  log_name);
    
    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " IDENTIFIED BY ");
    // Only pwd_type 2 adds WRAPPED before the password text. Any other value appends the password
    // text alone.
    if( pwd_type == 2 ) // wrapped password
    {
      pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " WRAPPED ");
    }
    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  pwd_info.toString() );
    
    // The connection string comes last, between the quote appended here and the closing quote two
    // appends later.
    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " USING '" );
    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  conn_str );
    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  "'" );
    
    return code;
  }
  
}

/*
 * Turns a CREATE JAVA FUNCTION statement into SQL text: the replace part, then the method
 * declaration's own text. It returns early if the replace helper fails. method_declare's toString
 * is called with no null check.
 */
package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_create_java_method_t extends OMG {
  public npar_ddl_info_t ddl_info = new npar_ddl_info_t();
  
  public boolean replace_option;
  public Object method_declare;
  
  public String toString() {
    return doToString();
  }
  
  protected int decode(pts_para_t pts_para) {
    int code = 0;
    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  "CREATE ");

    code = pts_util.pts_replace_option(pts_para, replace_option);
    if( !DM_SUCCESS(code) )  return code;
	    
    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " JAVA FUNCTION ");	    
    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  method_declare.toString());
    
    return code;
  }
  
}

/*
 * Renders a CREATE ROLE statement into pts_para's shared buffer, putting the role name in double
 * quotes after passing it through processDoubleQuoteOfName. decode always returns 0.
 */
package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_create_role_stmt_t extends OMG
{
  public npar_ddl_info_t ddl_info = new npar_ddl_info_t();
  public String role_name;


  public String toString()
  {
    return doToString();
  }


  protected int decode(pts_para_t pts_para)
  {
    int code = 0;

    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "CREATE ROLE \""
        + processDoubleQuoteOfName(role_name)
        + "\"");

    return code;
  }
}

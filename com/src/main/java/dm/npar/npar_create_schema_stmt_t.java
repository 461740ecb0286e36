/*
 * Renders a CREATE SCHEMA statement into pts_para's buffer: the qualified schema name, an optional
 * AUTHORIZATION clause, and then the toString text of each nested statement in list order.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_node_t;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_create_schema_stmt_t extends OMG
{
  public npar_ddl_info_t ddl_info = new npar_ddl_info_t();
  public dm_lst_t full_schema_name;
  public String user_name;
  public dm_lst_t sql_lst;


  public String toString()
  {
    return doToString();
  }


  protected int decode(pts_para_t pts_para)
  {
    dm_lst_node_t node;
    int code = 0;

    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "CREATE SCHEMA ");
    // A null name leaves only the keyword. A failing status from pts_qualified_name aborts before
    // AUTHORIZATION or any nested statement is written.
    if (full_schema_name != null) {
      code = pts_util.pts_qualified_name(pts_para, full_schema_name);
      if (!DM_SUCCESS(code)) {
        return code;
      }
    }
    if (user_name != null) {
      pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " AUTHORIZATION " + user_name);
    }

    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "  ");

    if (sql_lst != null) {
      // Each element gets a leading space and, unless it is last, a trailing one. With the two
      // spaces written just before, nodes A and B come out as '   A  B'.
      for (node = (dm_lst_node_t) DM_LIST_GET_FIRST(sql_lst); node != null; node = (dm_lst_node_t) DM_LIST_GET_NEXT(node)) {
        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " " + node.data.toString());
        if (DM_LIST_GET_NEXT(node) != null) pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " ");

      }
    }
    return code;
  }
}

/*
 * Renders a synonym-creation statement into pts_para's buffer in this order: CREATE, whatever
 * pts_replace_option writes for replace_flag, PUBLIC when type is 1, SYNONYM, the qualified
 * synonym name, then FOR and the target object's toString text.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_create_synonym_stmt_t extends OMG
{
  public npar_ddl_info_t ddl_info = new npar_ddl_info_t();
  public dm_lst_t full_synonym_name;
  public npar_full_obj_name_t full_object_name;
  public boolean  replace_flag;
  public int      type;


  public String toString()
  {
    return doToString();
  }


  protected int decode(pts_para_t pts_para)
  {
    int code = 0;

    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "CREATE ");
    // A failing status from either pts_util helper is returned at once, leaving the text already
    // appended in the buffer.
    code = pts_util.pts_replace_option(pts_para, replace_flag);
    if (!DM_SUCCESS(code)) {
      return code;
    }
    if (type == 1) {
      pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " PUBLIC ");
    }

    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " SYNONYM ");

    code = pts_util.pts_qualified_name(pts_para, full_synonym_name);
    if (!DM_SUCCESS(code)) {
      return code;
    }
    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " FOR ");

    // full_object_name must be non-null here, because it is dereferenced without a check.
    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " " + full_object_name.toString());

    return code;
  }
}

/*
 * Carries the parsed fields of a procedure-creation statement as public data. decode writes no
 * text itself: it passes the whole object to pts_util.pts_cproc_stmt and returns that call's
 * status.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_create_proc_stmt_t extends OMG
{
  public npar_ddl_info_t ddl_info = new npar_ddl_info_t();
  public boolean  is_proc;
  public boolean  replace_option;
  public dm_lst_t full_proc_name;
  public dm_lst_t param_def_list;
  public npar_plsql_datatype_t plsql_datatype;
  public npar_func_action_t func_action;
  public boolean  with_encryption;
  public boolean  for_calc;
  public boolean  pipelined_flag;
  public boolean  for_compile;
  public String   org_sql;
  public String   cipher_txt;
  public boolean  is_with_func;

  public npar_create_proc_stmt_struct$info info = new npar_create_proc_stmt_struct$info();

  /**
   * Created together with the enclosing statement, so info is non-null unless it is reassigned.
   * Its own fields start as null and false.
   */
  public static class npar_create_proc_stmt_struct$info
  {
    public dm_lst_t func_call_option;
    public boolean  proc_inv_right_flag;
  }


  public String toString()
  {
    return doToString();
  }


  protected int decode(pts_para_t pts_para)
  {
    return pts_util.pts_cproc_stmt(pts_para, this);
  }
}

/*
 * Carries the parsed fields of a trigger-creation statement as public data. decode writes no text
 * itself: it passes the whole object to pts_util.pts_ctrig_stmt and returns that call's status.
 * ddl_info is created with the object, while the other fields stay null, false or zero until set.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_create_trig_stmt_t extends OMG
{
  public npar_ddl_info_t ddl_info = new npar_ddl_info_t();
  public boolean  is_tv_trig;
  public boolean  replace_option;
  public boolean  for_compile;
  public dm_lst_t full_trig_name;
  public dm_lst_t event_lst;
  public dm_lst_t full_obj_name;
  public boolean  encrypt_flag;
  public String   raft_name;
  public dm_lst_t ref_def;
  public char     exe_type;
  public Object   rs_flag;
  public Object   when_option;
  public Object   blk;
  public boolean  enable_flag;
  public boolean  local_option;
  public String   org_sql;
  public String   cipher_txt;


  public String toString()
  {
    return doToString();
  }


  protected int decode(pts_para_t pts_para)
  {
    return pts_util.pts_ctrig_stmt(pts_para, this);
  }
}

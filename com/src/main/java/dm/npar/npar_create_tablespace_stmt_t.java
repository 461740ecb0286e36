/*
 * Renders a tablespace-creation statement into pts_para's buffer, with the form chosen by tag. Tag
 * 2 adds HUGE, preceded by SHARE when cache is "TRUE", and a single-quoted PATH. Tag 1 adds
 * DATAFILE with the file list, a CACHE setting and encryption clauses. COPY and the GREAT or MICRO
 * keyword follow for every form when they are set.
 */
package dm.npar;

import com.norrolix.common.util.StringUtil;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_create_tablespace_stmt_t extends OMG
{
  public npar_ddl_info_t ddl_info = new npar_ddl_info_t();
  public int          tag;
  public String       ts_name;
  public dm_lst_t     file_list;
  public String       cache;
  public String       path_name;
  public String       cipher_name;
  public npar_pwd_info_t pwd_info;
  /**
   * -1 marks size_flag and copy_num as absent, and decode skips their clauses for that value. Any
   * size_flag other than -1 or 1 renders MICRO.
   */
  public int          size_flag = -1;
  public int          copy_num  = -1;
  public npar_storage_t storage;
  public npar_huge_ts_t huge_ts;
  public int          striping;
  public int          mirror;


  public String toString()
  {
    return doToString();
  }


  protected int decode(pts_para_t pts_para)
  {
    int code = 0;

    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "CREATE ");
    if (this.tag == 2) {
      // For tag 2, cache acts as the SHARE switch and is compared exactly, so "true" in lower case
      // gives no SHARE.
      if ("TRUE".equals(this.cache)) {
        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " SHARE ");
      }
      pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " HUGE ");
    }
    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " TABLESPACE ");
    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "\"" + StringUtil.processDoubleQuoteOfName(this.ts_name) + "\"");
    if (this.tag == 1) {
      pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " DATAFILE ");
      if (this.file_list != null) {
        code = pts_util.pts_file_list(pts_para, this.file_list);
        if (!DM_SUCCESS(code)) {
          return code;
        }
      }
      if (this.cache != null) {
        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " CACHE = " + this.cache);
      }
      if (this.cipher_name != null) {
        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " ENCRYPT WITH  " + this.cipher_name);
        // BY and the password text are written only when a cipher is named; pwd_info without
        // cipher_name produces nothing.
        if (this.pwd_info != null)
          pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " BY " + this.pwd_info.toString());
      }
    }
    else if (this.tag == 2) {
      // Tag values other than 1 and 2 get neither a DATAFILE nor a PATH clause: only the quoted
      // name and the trailing options.
      pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " PATH " + "'" + processSingleQuoteOfName(this.path_name) + "'");
    }

    if (this.copy_num != -1) {
      pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " COPY " + this.copy_num);
    }
    // GREAT or MICRO is appended with a leading space, so it stays separate from the text before
    // it.
    if (this.size_flag != -1)
      pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, this.size_flag == 1 ? " GREAT" : " MICRO");
    return code;
  }
}

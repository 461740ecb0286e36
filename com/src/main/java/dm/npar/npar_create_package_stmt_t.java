/*
 * Holds a parsed CREATE PACKAGE statement. decode passes the whole object to
 * pts_util.pts_cpkg_stmt, which writes the text and supplies the return code, so any change to the
 * output is made there.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_create_package_stmt_t extends OMG
{
  public npar_ddl_info_t ddl_info = new npar_ddl_info_t();
  
  public boolean replace_option;
  public boolean for_compile;
  public dm_lst_t full_name;
  public dm_lst_t super_name;
  public dm_lst_t final_ins_lst;
  public dm_lst_t def_list;
  public char pkg_type;
  public String end_option;
  public boolean inv_right_flag;
  public boolean with_encryption;
  public String cipher_txt; // encrypted part.
  
  public String toString(){
    return doToString();
  }

  protected int decode(pts_para_t pts_para){
        return pts_util.pts_cpkg_stmt(pts_para,this);
  }

}

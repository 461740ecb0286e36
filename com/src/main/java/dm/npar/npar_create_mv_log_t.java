/*
 * Turns a CREATE MATERIALIZED VIEW LOG ON statement for base_table_name into SQL text. It appends,
 * in order, the partition, space limit, storage, compression and logging options. Next comes a
 * WITH clause chosen by fresh_type, then an optional purge clause. Helpers that return codes are
 * checked, and a failure ends decode with that code. The WITH part follows the same rules as
 * decode in npar_create_mv_log_with_clause_t.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_create_mv_log_t extends OMG
{
  public npar_ddl_info_t ddl_info = new npar_ddl_info_t();
  
  public int table_type;
  public int log_type;
  public int space_limit;
  /**
   * Chooses the WITH clause: 'P' primary key, 'R' rowid, 'A' both. Any other character writes no
   * WITH clause.
   */
  public char fresh_type;
  public dm_lst_t base_table_name;
  public dm_lst_t full_table_name;
  public dm_lst_t col_list;
  public dm_lst_t storage_list;
  public npar_partition_act_t partition_act; // partition entry
  
  public npar_distribute_t distribute;
  
  public npar_compress_tag_t compress_tag;
  public dm_lst_t mv_purge_act;
  
  public String toString(){
    return doToString();
  }
  
  protected int decode(pts_para_t pts_para){
    int code = 0;//CREATE MATERIALIZED VIEW LOG ON table_name () [ ] [] [with.] {DISCARDING NEW};
    
    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  "CREATE MATERIALIZED VIEW LOG ON ");
    
    code = pts_util.pts_qualified_name(pts_para, base_table_name);
    if( !DM_SUCCESS(code) ) return code;
    
    if (partition_act != null)
    {
      pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " " + partition_act.toString() );
    }
    
    pts_util.pts_space_limit(pts_para, space_limit);
    
    if( storage_list != null )
    {
      code = pts_util.pts_storage_tag(pts_para, storage_list);
      if( !DM_SUCCESS(code) ) return code;
    }
    
    if( compress_tag!= null )
    {
      pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " " + compress_tag.toString() );
    }
    
    // Called for any log_type. It comes after compression and before the WITH clause.
    pts_util.pts_ctab_log_option_null(pts_para, log_type);
    
    // Only 'P' checks col_list, and a null list leaves out the whole WITH PRIMARY KEY clause. 'R'
    // and 'A' always print their keywords and pass col_list to the helper, null or not.
    if( fresh_type == 'P')//PP_NEXP_MV_FRESH_PRIMARY or with primary key
    {
      if (col_list != null)
      {
        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " WITH PRIMARY KEY  ");
        code = pts_util.pts_full_column_list_null(pts_para, col_list);
        if( !DM_SUCCESS(code) ) return code;
      }
    }
    else if( fresh_type == 'R')//PP_NEXP_MV_FRESH_ROWID or with rowid
    {
      pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " WITH ROWID  ");
      code = pts_util.pts_full_column_list_null(pts_para, col_list);
      if( !DM_SUCCESS(code) ) return code;
    }
    else if( fresh_type == 'A')//PP_NEXP_MV_FRESH_PRIKEY_ROWID or with primary key , rowid
    {
      pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " WITH PRIMARY KEY , ROWID ");
      code = pts_util.pts_full_column_list_null(pts_para, col_list);
      if( !DM_SUCCESS(code) ) return code;
    }
    
    // The purge clause is written only when there is a purge list, and it is always the last part
    // of the statement.
    if(mv_purge_act!= null )
    {
      code = pts_util.pts_mv_log_purge_clause_null(pts_para, mv_purge_act);
      if( !DM_SUCCESS(code) ) return code;
    }
    return code;
  }
}

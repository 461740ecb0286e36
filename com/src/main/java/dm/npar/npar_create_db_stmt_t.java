/*
 * Turns a parsed CREATE DATABASE statement back into SQL text. decode appends pieces to the string
 * buffer in pts_para, passing pts_para.mem_obj on every append. It builds one of two shapes. When
 * attach_flag is set it writes an ATTACH FROM path list and optional DBFILE pairs. Otherwise it
 * writes DATAFILE, FILEGROUP, ROLLFILE and LOGFILE clauses. Archive and BACKUPDIR clauses follow
 * in both shapes, and toString hands off to the inherited doToString.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_node_t;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_create_db_stmt_t extends OMG
{
  public npar_ddl_info_t ddl_info = new npar_ddl_info_t();
  
  /**
   * decode compares this against 331, 552 and 544, but only 552 and 544 add a keyword. 331 and any
   * other value add nothing.
   */
  public int db_type;
  public String db_name;
  public String ref_db_name;
  public boolean attach_flag;
  /**
   * In the non-attach branch, decode reads the first node as the datafile and each later node as a
   * filegroup.
   */
  public dm_lst_t data_fg_lst;
  public dm_lst_t roll_file_lst;
  public dm_lst_t log_file_lst;
  public npar_archfile_t archfile;
  public String back_path_name;
  public dm_lst_t attach_path_lst;
  public dm_lst_t res_file_lst;
  public int space_limit;
  
  public String toString(){
    return doToString();
  }
  
  /**
   * Returns 0 every time, because no call in this method stores a result in code.
   */
  protected int decode(pts_para_t pts_para){
    int code = 0;
    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  "CREATE ");
    // Pieces are padded with spaces on both sides, so db_type 552 and name d give "CREATE
    // TEMPORARY  DATABASE d".
    if (db_type != 331)
    {
      if (db_type == 552) // create temporary database
      {
        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " TEMPORARY ");
      }
      else if (db_type == 544)
      {
        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " SNAPSHOT ");
      }
    }
    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " DATABASE ");
    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  db_name);
    
    // Called on every path, between the database name and the optional REFERENCES clause.
    pts_util.pts_space_limit(pts_para, space_limit);
    
    if(ref_db_name != null)
    {
      pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  "  REFERENCES " + ref_db_name);
    }
    
    if (attach_flag==true)//attach from
    {
      pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " ATTACH FROM ");
      dm_lst_node_t node;
      // The separator is added only after moving to the next node and finding one there, so there
      // is no trailing comma. Paths a and b give " ATTACH FROM a, b".
      node = (dm_lst_node_t)DM_LIST_GET_FIRST( attach_path_lst );
      while( node != null )
      {
        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  node.data.toString());
        node = (dm_lst_node_t)DM_LIST_GET_NEXT( node );
        if( node != null )
        {
          pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  ", " );
        }
      }
      
      if (res_file_lst != null)  // list of flag/data pairs
      {
        // Each node prints its flag before TO and its data after it. Two nodes give " DBFILE f1 TO
        // d1,  DBFILE f2 TO d2".
        node = (dm_lst_node_t)DM_LIST_GET_FIRST( res_file_lst );
        while( node != null )
        {
          pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " DBFILE " + node.flag + " TO " + node.data);
          node = (dm_lst_node_t)DM_LIST_GET_NEXT( node );
          if( node != null )
          {
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  ", " );
          }
        }
      }
    }
    else
    {
      dm_lst_node_t node;
      // The first node is read with no null check, so this branch expects data_fg_lst to hold at
      // least one node.
      node = (dm_lst_node_t)DM_LIST_GET_FIRST( data_fg_lst );  // datafile
      pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " DATAFILE " + node.data.toString());
      
      pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " ");
      
      
      // Carries on from the datafile node. Each remaining node becomes its own FILEGROUP clause,
      // separated by single spaces.
      node = (dm_lst_node_t)DM_LIST_GET_NEXT( node );          // filegroup
      while( node != null )
      {
        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " FILEGROUP " + node.data.toString());
        node = (dm_lst_node_t)DM_LIST_GET_NEXT( node );
        if( node != null )
        {
          pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " " );
        }
      }
      
      // Rollback files and log files are both optional, and each list is joined with ", ".
      if( roll_file_lst != null )
      {
        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " ROLLFILE ");
        node = (dm_lst_node_t)DM_LIST_GET_FIRST( roll_file_lst );
        while (node != null)
        {
          pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  node.data.toString());
          node = (dm_lst_node_t)DM_LIST_GET_NEXT(node);
          if( node != null )
          {
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  ", " );
          }
        }
      }
      
      if( log_file_lst != null )
      {
        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " LOGFILE ");
        node = (dm_lst_node_t)DM_LIST_GET_FIRST( log_file_lst );
        while (node != null)
        {
          pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  node.data.toString());
          node = (dm_lst_node_t)DM_LIST_GET_NEXT( node );
          if( node != null )
          {
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  ", " );
          }
        }
      }
    }
    // Comes after both branches, so attached databases and newly laid-out ones both get the
    // archive and backup-directory text.
    if( archfile != null )
    {
      pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " " +  archfile.toString() );
    }
    if( back_path_name != null )
    {
      pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " BACKUPDIR " +  back_path_name );
    }
    
    return code;
  }
  
}

/*
 * Turns a CREATE INDEX statement into SQL text. After the replace part the keywords come in a
 * fixed order: CLUSTER, then one of UNIQUE, BITMAP, SPATIAL or ARRAY, then the quoted index name,
 * ON and the qualified table name. A parenthesised column list follows, where each entry is an
 * expression with an explicit ASC or DESC. The optional bitmap-join, GLOBAL, PARTITION BY,
 * storage, NOSORT and ONLINE clauses come after it. Any helper that returns a failing code stops
 * decode, and that code is returned.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_node_t;
import dm.dm_lst_t;
import dm.nexp.nexp_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_create_index_stmt_t extends OMG
{
  public npar_ddl_info_t ddl_info = new npar_ddl_info_t();
  
  public boolean replace_option;
  /**
   * When true, decode writes CLUSTER. Partitioning is driven only by partition_act.
   */
  public boolean partition_flag;
  /**
   * Picks the index kind: 1 is UNIQUE, 2 BITMAP, 3 SPATIAL and 4 ARRAY. 0 or any other value adds
   * no keyword.
   */
  public int unique_flag;
  public boolean global_flag;
  public boolean with_inner;
  
  public String index_name;
  public dm_lst_t full_table_name;
  public dm_lst_t index_column_list;
  public npar_partition_act_t partition_act; // partition entry
  public dm_lst_t storage_list;
  public npar_create_bm_join_index_stmt_t bm_join_index_option;
  public boolean no_sort_flag;
  public boolean online_flag;
  public boolean reverse_flag;
  public boolean unusable_flag;
  public int parallel_flag;
  
  public String toString(){
    return doToString();
  }
  
  protected int decode(pts_para_t pts_para){
    int code = 0;
    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  "CREATE ");
    code = pts_util.pts_replace_option(pts_para, replace_option);
    if( !DM_SUCCESS(code) ) return code;
    
    if( partition_flag == true )
    {
      pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " CLUSTER ");
    }

    if(unique_flag!=0){

      if(unique_flag == 1){
        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " UNIQUE ");
      }
      else if(unique_flag == 2){
        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " BITMAP ");
      }
      else if(unique_flag == 3){
        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " SPATIAL ");
      }
      else if(unique_flag == 4){
        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " ARRAY ");
      }
    }
    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " INDEX ");
    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  "\"" + processDoubleQuoteOfName(index_name) + "\"");
    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " ON ");
    
    code = pts_util.pts_qualified_name(pts_para, full_table_name);
    if( !DM_SUCCESS(code) ) return code;
    
    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " (");

    dm_lst_node_t node;
    // Each node's data is cast to nexp_t, and its flag's text is parsed as an int. Nodes have to
    // meet both of these.
    node = (dm_lst_node_t)DM_LIST_GET_FIRST( index_column_list );
    while( node != null )
    {
      code = pts_util.pts_nexp(pts_para, (nexp_t)node.data );
      if( !DM_SUCCESS(code) ) return code;
      // Every column gets an explicit direction, and any flag other than 367 prints ASC. Flags 367
      // and then 0 on columns a and b give " (a DESC, b ASC )".
      if(Integer.parseInt(node.flag.toString())==367){ // descending column order
        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " DESC");
      }
      else{
        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " ASC");
      }
      node = (dm_lst_node_t)DM_LIST_GET_NEXT( node );
      if( node != null )
      {
        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  ", " );
      }
    }
    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " )" );

    if( bm_join_index_option != null )
    {
      pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  bm_join_index_option.toString() );
    }

    if(global_flag==true)
    {
       pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " GLOBAL ");
    }
    
    // partition_act's own text follows "PARTITION BY", so it provides the rest of that clause.
    if(partition_act != null )
    {
      pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " PARTITION BY ");
      pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " " + partition_act.toString() );
    }
    
	// The storage helper writes the storage text, and its code is checked like the other helper
	// calls.
	if( storage_list != null )
	{
		code = pts_util.pts_storage_tag(pts_para, storage_list);
		if( !DM_SUCCESS(code) ) return code;
	}

    if(no_sort_flag==true)
    {
       pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " NOSORT ");
    }
    
    if(online_flag == true )
    {
       pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " ONLINE ");
    }
    
    return code;
  }
}

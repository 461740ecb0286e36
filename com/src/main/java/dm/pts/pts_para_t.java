/*
 * Bundles parse-time settings: the expression nesting level with a default maximum of 1000, a
 * dmstr_t text buffer, a default schema, a view-name list and various flags.
 */
package dm.pts;

import dm.dm_lst_t;
import dm.ndct.ndct_schema_t;

public class pts_para_t {
	
	public Object mem_obj ;
	public dmstr_t dmstr=new dmstr_t();
	public int expr_n_level ;
	public int expr_n_max_level = 1000;
	public byte lit_para_flag ;
	public byte for_dblink ;
	public int link_type ;
	public pts_rls_info_t rls_info ;
	public ndct_schema_t default_schema;
	public dm_lst_t with_view_name_list;
	public boolean need_sql_cnvt;
	public String idtothis;
	public String idfromthis;
	public String asynindex_col_prefix;
	public boolean vc_flag = true;
	public char no_tab_name_flag;
	public byte constr_cvt_flag;
	public int sel_item_flag;
	public boolean jclass_flag;
	
	public int stk_top_addr;
	public boolean parsed = false;
}

/*
 * Table or view reference: schema, table/view and alias names, a tvnode_pgrp_t record, its columns
 * and a sibling link; info points at its table or view symbol.
 */
package dm.nsym;

import dm.DM_LIST_NODE_T;
import dm.OMG;

public class nsym_tvnode_t extends OMG 
{
	public int type;	
    public String sch_name;
    public String  tv_name;/*table name or view name*/;
    public String alias_name;
    public tvnode_pgrp_t tvnode_pgrp;
    public nsym_node_list_t lst_cols;
    public DM_LIST_NODE_T<nsym_tvnode_t> link;
    public static class nsym_tvnode_struct$info
    {
    	public nsym_table_t table_sym ;
    	public nsym_view_t view_sym;
    }
    public nsym_tvnode_struct$info info;
}

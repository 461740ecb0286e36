/*
 * Trigger record over a table or view, holding old and new names, a field count, its symbol table
 * and separate old and new column lists.
 */
package dm.nsym;

import dm.OMG;
import dm.ndct.ndct_table_t;
import dm.ndct.ndct_view_t;

public class  nsym_trig_tv_rec_t extends OMG 
{
	public int type;
    public int is_tv;
    public String old_name ;
    public String new_name ;
    public int is_table;
    public int n_flds;
    public nsym_tbl_t nsym_tbl;
    public nsym_node_list_t lst_old_cols;
    public nsym_node_list_t lst_new_cols;
    public static class nsym_trig_tv_rec_struct$info
    {
    	public ndct_table_t table;
    	public ndct_view_t view;
    }
    public nsym_trig_tv_rec_struct$info info;

}

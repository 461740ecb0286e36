/*
 * Event record carrying type code, is_tv flag, symbol table and column list.
 */
package dm.nsym;

import dm.OMG;

public class nsym_trig_evt_rec_t extends OMG 
{
	public int type;	
    public int is_tv;
    public nsym_tbl_t nsym_tbl;
    public nsym_node_list_t lst_cols;
}

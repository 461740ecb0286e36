/*
 * Reference spec held by ndct_cons_t: two index ids, trigid, and update and delete rule bytes.
 */
package dm.ndct;

import dm.OMG;

public class ndct_cons_ref_t extends OMG {
	public int finx_id;	
	public int rinx_id;	
	
	public int trigid;		

	public byte upd_rule;
	public byte del_rule;
}

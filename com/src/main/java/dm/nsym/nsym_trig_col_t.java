/*
 * Column as seen inside a trigger record: its name, dictionary column, owning record, access flag
 * and is_new flag.
 */
package dm.nsym;

import dm.OMG;
import dm.ndct.ndct_col_t;

public class nsym_trig_col_t extends OMG 
{
	public String name;				/* field name                                 */
	public ndct_col_t col;	/* field                                      */
	public nsym_trig_rec_t belongs_to;	/* table                                      */
	public int access_flag;
	public int is_new;
}

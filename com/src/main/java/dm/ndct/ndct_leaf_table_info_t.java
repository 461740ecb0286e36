/*
 * Small mutable record naming a table, with its id, ts_id and filesize ints.
 */
package dm.ndct;

import dm.OMG;

public class ndct_leaf_table_info_t extends OMG {
	public String name ;
	public int ts_id ;
	public int id ;
	public int filesize ;
}

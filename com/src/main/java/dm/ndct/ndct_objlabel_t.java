/*
 * Binds one object column, given by objid and colid, to the ints pid and tag.
 */
package dm.ndct;

import dm.OMG;

public class ndct_objlabel_t extends OMG {
	public int objid ;
	public int colid ;
	public int pid ;
	public int tag ;
}

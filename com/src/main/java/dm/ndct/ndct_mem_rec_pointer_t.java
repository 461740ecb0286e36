/*
 * Holder for one record reference of any class; readers must cast rec back to its real type.
 */
package dm.ndct;

import dm.OMG;

public class ndct_mem_rec_pointer_t extends OMG {
	public Object rec;
}

/*
 * Holds an untyped key array, and the constructor always sizes it to 1000 slots.
 */
package dm.ndct;

import dm.OMG;

public class ndct_hp_key_t extends OMG {
	public Object key_arr[] ;
	public ndct_hp_key_t(){
		key_arr = new Object [1000];
	}
}

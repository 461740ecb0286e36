/*
 * Holds string data together with null-flag, length and blank-count integer fields.
 */
package dm.nblob;

import dm.OMG;

public class nstr_t extends OMG {
	public int null_flag;
	public int alen;
	public int n_blank;
	public String local_space;
	public String data;
}

/*
 * Holds one label text in a fixed char buffer, alongside the ints pid and label_tag.
 */
package dm.ndct;

import dm.OMG;

public class ndct_label_t extends OMG {
	public int pid ;
	public int label_tag ;
	public char[] label = new char[32767];
}

/*
 * Minimal rule record made of a header, an id and a name.
 */
package dm.ndct;

import dm.OMG;

public class ndct_rule_t extends OMG {
	public ndct_hdr_t hdr ;
	public int id ;
	public String name ;
}

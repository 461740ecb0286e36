/*
 * Common header embedded by many records: type, status, size, r_size, version and a validity byte.
 */
package dm.ndct;

import dm.OMG;

public class ndct_hdr_t extends OMG {
	public int  type;

	public int  status;

	public int  size;

	public int  r_size;

	public int  version;
	
	public byte is_valid;
}

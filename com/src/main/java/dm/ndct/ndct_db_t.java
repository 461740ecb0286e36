/*
 * Database record with name, id, corrupt and active flags and a 32-byte key buffer.
 */
package dm.ndct;

import dm.OMG;

public class ndct_db_t extends OMG {
	public ndct_hdr_t hdr;

	public String dbname;
	public int dbid;

	public boolean   is_corrupt;
	public boolean   is_active;

	public byte db_key[] =  new byte [32];
}

/*
 * Directory record holding an id, a name, a path and a creation time.
 */
package dm.ndct;

import dm.OMG;
import dm.dm.dmtime_t;

public class ndct_dir_t extends OMG {
	public ndct_hdr_t hdr;

	public int	 id;   	//record id
	
	public String      dir_name;
	public String      dir_path;

	public dmtime_t create_time;
}

/*
 * Links urid to role_id with its grantor; unlike the other grant records it has no header or link.
 */
package dm.ndct;

import dm.OMG;

public class ndct_urgrant_t extends OMG {
	public int urid ;
	public int role_id ;
	public int grantor ;
}

/*
 * Holds one int privilege value paired with a dm_lst_t of columns.
 */
package dm.ndct;

import dm.OMG;
import dm.dm_lst_t;

public class priv_cols_pair_t extends OMG {
	public int  priv;
	public dm_lst_t  cols;
}

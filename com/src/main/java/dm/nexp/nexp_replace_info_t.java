/*
 * Holds ref_cols_lst and replace_lst, a level and two flags; no behaviour of its own.
 */
package dm.nexp;

import dm.OMG;
import dm.dm_lst_t;

public class nexp_replace_info_t extends OMG {
    public dm_lst_t ref_cols_lst;
    public dm_lst_t replace_lst;
    public int level;
    public boolean find_or_replace;
    public boolean is_nest_ref;
}

/*
 * Holds a column symbol list and five boolean flags, with no behaviour of its own.
 */
package dm.nexp;

import dm.OMG;
import dm.dm_lst_t;

public class nexp_transform_t extends OMG {
    public dm_lst_t lst_colsym;
    public boolean is_replaced;
    public boolean replace_is_null_flag;
    public boolean replace_all_flag;
    public boolean phc_sfun_flag;
    public boolean phc_nexp_replace;
}

/*
 * Groups an expression, its type, a rank specifier and an optional initializer list.
 */
package dm.nexp;

import dm.OMG;
import dm.dm_lst_t;
import dm.ntype.ntype_t;

public class nexp_array_t extends OMG {
    public nexp_t e;
    public ntype_t ntype;
    public int opt_rank_specifier;
    public dm_lst_t opt_array_initializer;
}

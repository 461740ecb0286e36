/*
 * Holds an argument list with its type, flags, an optional io_lst and a JSON tail reference.
 */
package dm.nexp;

import dm.OMG;
import dm.dm_lst_t;

public class nexp_argument_lst_t extends OMG {
    public int type;
    public dm_lst_t lst;
    public dm_lst_t io_lst;
    public int distinct_flag;
    public int ignore_nulls;
    public java.lang.Object json_fun_tail;

    /**
     * Allocates lst so it starts empty rather than null; io_lst and json_fun_tail stay null.
     */
    public nexp_argument_lst_t() {
        super();
        this.lst = new dm_lst_t();
    }
}

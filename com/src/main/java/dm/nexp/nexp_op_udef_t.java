/*
 * Holds two operand expressions and an op_lst list, with no behaviour.
 */
package dm.nexp;

import dm.OMG;
import dm.dm_lst_t;

public class nexp_op_udef_t extends OMG {
    public nexp_t e1;
    public nexp_t e2;
    public dm_lst_t op_lst;
}

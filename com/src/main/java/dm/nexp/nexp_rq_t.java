/*
 * Pairs one expression with a list; no behaviour of its own.
 */
package dm.nexp;

import dm.OMG;
import dm.dm_lst_t;

public class nexp_rq_t extends OMG {
    public nexp_t nexp;
    public dm_lst_t lst;
}

/*
 * Carries one count, n_tvs, with no behaviour of its own.
 */
package dm.nexp;

import dm.OMG;

public class nbexp_tvinfo_t extends OMG {
    public int n_tvs;
}

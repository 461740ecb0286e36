/*
 * Public int fields for a years-and-months interval plus its prec.
 */
package dm.dm;

import dm.OMG;

public class dm_interval_ym_t extends OMG {
    public int years;

    public int months;

    public int prec;

}

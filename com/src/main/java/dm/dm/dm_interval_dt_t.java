/*
 * Public int fields for a days-to-fraction interval plus its prec.
 */
package dm.dm;

import dm.OMG;

public class dm_interval_dt_t extends OMG {
    public int days;

    public int hours;

    public int minutes;

    public int seconds;

    public int fraction;

    public int prec;

}

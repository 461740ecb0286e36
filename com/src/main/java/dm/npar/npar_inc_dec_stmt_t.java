package dm.npar;

import dm.OMG;

/**
 * Increment or decrement of expression e; it has no decode override of its own.
 */
public class npar_inc_dec_stmt_t  extends OMG {
    public Object e;
    public char inc_dec_flag;      /* '+' means increment, '-' means decrement */
}

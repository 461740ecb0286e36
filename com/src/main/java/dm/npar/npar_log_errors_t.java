/*
 * Holds an error table name, an expression string and a limit count, and defines no decode or
 * toString of its own.
 */
package dm.npar;

import dm.OMG;

public class npar_log_errors_t extends  OMG {

    public npar_full_tv_name_t err_table_name;
    public String expression;
    public int limit_nums;
}

/*
 * Links a procedure descriptor with expressions e_var_obj, e_var_calc, e_var_res, e_init, e_calc
 * and e_deinit.
 */
package dm.nexp;

import dm.OMG;
import dm.ndct.ndct_proc_t;

public class nexp_sfun_udf_t extends OMG {
    public ndct_proc_t func;
    public nexp_t e_var_obj;
    public nexp_t e_var_calc;
    public nexp_t e_var_res;
    public nexp_t e_init;
    public nexp_t e_calc;
    public nexp_t e_deinit;
}

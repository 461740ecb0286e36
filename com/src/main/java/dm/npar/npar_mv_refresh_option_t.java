/*
 * Reuses every refresh action field and its decode unchanged, under a separate type name.
 */
package dm.npar;

public class npar_mv_refresh_option_t extends npar_mv_refresh_act_t {

}

/*
 * Reuses npar_resource_t's fields unchanged under a profile statement type name.
 */
package dm.npar;

public class npar_profile_stmt_t extends npar_resource_t {
}

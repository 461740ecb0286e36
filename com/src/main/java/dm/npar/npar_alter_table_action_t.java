/*
 * Adds nothing to npar_alter_mv_partition_action_t; it exists to name the table action type.
 */
package dm.npar;

public class npar_alter_table_action_t extends npar_alter_mv_partition_action_t {
}

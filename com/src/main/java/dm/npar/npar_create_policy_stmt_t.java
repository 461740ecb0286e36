/*
 * Holds only a policy name and overrides no rendering method.
 */
package dm.npar;

import dm.OMG;

public class npar_create_policy_stmt_t extends OMG {
  public String policy_name;
}

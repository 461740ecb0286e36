package dm.npar;

import dm.OMG;
import dm.dm_lst_t;

/**
 * Target table name of a policy change; no rendering is defined here.
 */
public class npar_alter_policy_stmt_t extends OMG {
	public dm_lst_t full_name;           //表的全名      DMLIST <NPAR_IDENT>
}

package dm.npar;

import dm.OMG;

/**
 * The action of ALTER TABLE / ALTER MATERIALIZED VIEW (partition and column changes). Its text
 * is all its users read; the action's fields are built by grammar rules that are not in the tree,
 * so nothing is rendered here.
 */
public class npar_alter_mv_partition_action_t extends OMG {

	@Override
	public String toString() {
		return doToString();
	}
}

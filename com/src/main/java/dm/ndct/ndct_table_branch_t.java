/*
 * Three int fields, type, branch and non_branch; ndct_table_t holds one as branch_info.
 */
package dm.ndct;

import dm.OMG;

public class ndct_table_branch_t extends OMG {
	public int type ;
	public int branch ;
	public int non_branch ;
}

/*
 * Named symbol entry holding schema id, name characters, type and not-null flag, chained through
 * link.
 */
package dm.nsym;

import dm.DM_LIST_NODE_T;
import dm.OMG;
import dm.ntype.ntype_t;

public class nsym_name_t extends OMG 
{
	public int schid;
	public char []name = null;
	public ntype_t ntype=null;
	public int not_null_flag;
	public DM_LIST_NODE_T<nsym_name_t> link = null;						/*  link all names  */

	 
}

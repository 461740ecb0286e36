/*
 * Tagged holder in which type tells how to read the untyped data field.
 */
package dm.npar;

import dm.OMG;

public class npar_para_info_t extends OMG
{
	/*type=1:select_item_lst t	type=2:nsym_columnnode_t;fulltvname */
	public int type;
	public Object data;
}

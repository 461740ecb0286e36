/*
 * Plain holder for a search clause's depth type, order name and order-by list.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;

public class npar_search_clause_t extends OMG
{
	public int depth_type; 
	public Object  order_name;/* id */
	public dm_lst_t order_by_list;			
}

/*
 * Holds the optional ORDER BY, FOR UPDATE and TOP parts of a select.
 */
package dm.npar;

import dm.OMG;

public class npar_sel_clause_app_t extends OMG
{
	public npar_order_by_t order_by; /* 可能为空 */
	public Object	for_update; /* 可能为空 */
	public npar_top_option_t top_option; /* 可能为空 */
}

/*
 * View symbol: schema, dictionary view, the tvnode used as projection base, plus untyped node and
 * statement references.
 */
package dm.nsym;

import dm.OMG;
import dm.ndct.ndct_schema_t;
import dm.ndct.ndct_view_t;

public class nsym_view_t extends OMG 
{
    public ndct_schema_t sch;	/*   schema  */
    public ndct_view_t view;	/*   view    */
    public nsym_tvnode_t base_tbl_for_prjt;	/*   base table for projection  */
    public Object node;
    public Object stmt;

}

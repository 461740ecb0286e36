package dm.nsym;

import dm.OMG;
import dm.ndct.ndct_dblink_t;
import dm.ndct.ndct_index_t;
import dm.ndct.ndct_schema_t;
import dm.ndct.ndct_table_t;

/**
 * Resolved table reference; the link fields are set only for tables reached through a dblink.
 */
public class nsym_table_t extends OMG 
{
    public ndct_schema_t sch=null;  /*on teh schema*/
    public ndct_table_t table=null;
    public ndct_index_t index_hint =null;
    public ndct_index_t order_by_index_hint=null;
    public ndct_schema_t lnk_sch=null;
    public ndct_dblink_t dblnk=null;
	/**
	 * Set to 1 when the name was resolved through a synonym or a schema.
	 */
	public int from_syn;  /* 1 if from synonym(includes that from synonyms of link table ) or schema   */    
	public String part_name;
	public String sub_part_name;
	/**
	 * Refers back to the table node of the whole table when a partition is named.
	 */
	public nsym_tvnode_t master_table_sym;/* only used in partition table  */
}

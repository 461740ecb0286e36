package dm.nsym;

import dm.OMG;
import dm.ndct.ndct_col_t;

public class nsym_col_t extends OMG 
{
    /**
     * Column symbol; belongs_to points back to the owning table or view node.
     */
    public String name ;				/*  1 field name                                 */
    public ndct_col_t col=null;			/*  2 field                                      */
    public int is_unique;			/*  3 flag to mark has a unique constraint       */	
    /**
     * Position of this column within the primary key.
     */
    public int nth_in_pk;			/*  4 position id in primary key  */
    public nsym_tvnode_t belongs_to=null;	/*  5 table                                      */
	public int access_flag;
	public int con_flag;
	public int  can_remove;			/*  1 this col is put in aggr list,which can not be removed    if ANC_IS_CP(pt) */
	/**
	 * Untyped here, so callers have to cast it on read.
	 */
	public Object  stat_info ;			/*  2 subs statistic info    list of ndct_stat_col_t   */
	public int is_natural_join_col; 	/*  3 if this column belongs to a natural join col */

}

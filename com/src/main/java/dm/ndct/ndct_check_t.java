package dm.ndct;

import dm.OMG;
import dm.dm_lst_t;

/**
 * A CHECK expression together with the DEFAULT text and the columns they involve.
 */
public class ndct_check_t extends OMG {
	public String    expr;   /* CHECK constraint expression    */
	/**
	 * The length is stored apart from expr, so the two must be kept in step.
	 */
	public int  expr_len;

	public String    default_str;  /* DEFAULT constraint expression  */

    public boolean has_json;

    public dm_lst_t lst_cols;
}

/*
 * One parameter setting by para_index and para_type, chainable through link, with its value in
 * para_value.
 */
package dm.ndct;

import dm.DM_LIST_NODE_T;
import dm.OMG;

public class ndct_user_ini_t extends OMG {
	public int para_index ;
	public int para_type ;
	public DM_LIST_NODE_T<ndct_user_ini_t> link ;

	/**
	 * Int, string and double slots exist side by side; this class does not tie para_type to one of
	 * them.
	 */
	public static class ndct_user_ini_struct$para_value {
		public int int_value ;
		public String string_value ;
		public double double_value ;
	}

	public ndct_user_ini_struct$para_value para_value ;
}

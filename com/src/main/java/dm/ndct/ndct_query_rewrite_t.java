/*
 * Named rewrite rule mapping source_stmt to destination_stmt, with a fixed mode text buffer and
 * the strings regex_m_arr and regex_r_arr counted by n_regex.
 */
package dm.ndct;

import dm.OMG;

public class ndct_query_rewrite_t extends OMG {
	public ndct_hdr_t hdr ;
	public String owner ;
	public String name ;
	public String source_stmt ;
	public String destination_stmt ;
	public char[] rewrite_mode_txt = new char[17];
	public int n_regex ;
	public String 	    regex_m_arr ;
	public String 	    regex_r_arr ;
}

/*
 * Record for one package-style object that keeps text and body_text apart, each with its own flag
 * (text_enc_flag, body_enc_flag), plus parent_id, state and create_time.
 */
package dm.ndct;

import dm.OMG;
import dm.dm.dmtime_t;

public class ndct_pkg_t extends OMG {
	public ndct_hdr_t hdr ;
	public String name ;
	public int id ;
	public int parent_id ;
	public boolean final_flag ;
	public boolean ins_flag ;
	public int schid ;
	public int uid;
	public char type ;
	public String text ;
	public String body_text ;
	public boolean from_system_flag ;
	public int state ;
	/**
	 * Untyped Object, so readers cast it to the expected class.
	 */
	public Object/*PkgInfo*/ pkg_info;	/* need set before */
	public boolean text_enc_flag ;
	public boolean body_enc_flag ;
	public boolean is_def_invoker;		/* true for definer, false for curuser */
	public dmtime_t create_time ;
}

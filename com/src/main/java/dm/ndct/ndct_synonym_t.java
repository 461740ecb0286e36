/*
 * Record for one synonym naming its target by schname, objname and dblinkname, with obj_with_sch
 * and an int system_flag.
 */
package dm.ndct;

import dm.OMG;

public class ndct_synonym_t extends OMG {
	public ndct_hdr_t	hdr ;
	public String name ;
	public int id ;
	public int schid ;
	public int syn_type ; /*	syn_obj, syn_sch, syn_user			*/
	public boolean obj_with_sch ;
	public String schname ;
	public String objname ;
	public String dblinkname ;
	public int system_flag ;
}

/*
 * Holds schema and sequence as untyped references plus an is_next flag.
 */
package dm.nsym;

import dm.OMG;

public class nsym_seq_member_t extends OMG 
{
	 public Object   sch ;
	 public Object   seq ;
    public int  is_next;
}

/*
 * Rebuilds a table constraint definition into args.dmstr, writing an optional CONSTRAINT name,
 * then the constraint action, then its attributes, each step through pts_util. A failing step
 * returns its code at once.
 */
package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_tab_cons_def_t extends OMG {
    public String      cons_name;
    public npar_cons_act_t   cons_act;
    public npar_cons_attr_t  cons_attr ;
    public boolean             enable_flag;

	
	@Override
	public String toString(){
		return doToString();
	}

	@Override
	protected int decode(pts_para_t args){
		
		int code = 0;
		
		// With no name only the separating space is written, so the text begins with a blank.
		if (cons_name != null) {
			pts_util.dmstr_append(args.mem_obj,args.dmstr,"CONSTRAINT ");
			pts_util.dmstr_append(args.mem_obj,args.dmstr,cons_name);
		}
		pts_util.dmstr_append(args.mem_obj,args.dmstr," ");
		
	    code = pts_util.pts_column_constraint_action(args,cons_act);
		
		// A failed action stops before the attributes; text already appended stays in the buffer.
		if (!DM_SUCCESS(code))
			return code;
		pts_util.dmstr_append(args.mem_obj,args.dmstr," ");
		
		code  = pts_util.pts_constraint_attributes(args,cons_attr);
		if(!DM_SUCCESS(code))
	     	return code;
	 
		// Only a disabled constraint adds text here; an enabled one ends after its attributes.
		if(!enable_flag)
		    pts_util.dmstr_append(args.mem_obj,args.dmstr," DISABLE");		

		return code;
		
	}
	

}

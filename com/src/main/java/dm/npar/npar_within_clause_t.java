/*
 * Renders a WITHIN GROUP clause around an ORDER BY into args.dmstr and returns the ORDER BY status
 * code.
 */
package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_within_clause_t extends OMG {

	public npar_order_by_t   order_by ;

	
	@Override
	public String toString(){
		return doToString();
	}



	@Override
	protected int decode(pts_para_t args){
		
		int code = 0;
	
		// With order_by null nothing is written and 0 is returned.
		if(order_by!=null){
			pts_util.dmstr_append(args.mem_obj,args.dmstr,"WITHIN GROUP (");
			code = pts_util.pts_order_by_null(args,order_by);
			// On failure the closing parenthesis is never written.
			if (!DM_SUCCESS(code))
				return code;
			pts_util.dmstr_append(args.mem_obj,args.dmstr,")");
		}
				
		return code;		

	}
}

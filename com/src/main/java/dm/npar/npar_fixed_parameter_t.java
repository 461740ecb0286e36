/*
 * Renders one parameter declaration as modifier, type, name, then an optional assignment operator
 * and default expression, and returns the expression's error code if rendering it fails.
 */
package dm.npar;

import dm.OMG;
import dm.nexp.nexp_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_fixed_parameter_t extends OMG {
	public String  			opt_parameter_modifier;/* "OPTIONAL", or "IN", or "OUT"*/
	
	public String  								name;

	public int							in_out_flag;
	public npar_type_t									type;
	public String										assign_op;
	public Object                           					const_exp;//nexp_t

	
	
	public String toString(){
		return doToString();
	}

	@Override
	protected int decode(pts_para_t pts_para) {
		int 		      ret = 0;
		// A missing modifier becomes a space, and another space always follows, so with no
		// modifier, type INT and name x the text is "  INT x".
		if (opt_parameter_modifier == null){
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " ");	
		}else{
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,opt_parameter_modifier);
		}

		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " ");	
		// type must be non-null, since its toString supplies the type text.
		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,type.toString());
		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " ");	
		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,name);
		// The operator gets a leading space, but nothing is added between it and the expression.
		if (assign_op != null){
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " ");
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, assign_op);			
		}
	
		if (const_exp != null){
			// const_exp is declared as Object but must hold an nexp_t here, or the cast fails.
			ret = pts_util.pts_nexp(pts_para, (nexp_t) const_exp);
			if ( !DM_SUCCESS(ret)){
				return ret;
			}
		}

		return ret;
	}
	
}

/*
 * Renders a RAISE or THROW statement into args.dmstr, followed by its expression when one is set,
 * and returns the expression's status code or 0.
 */
package dm.npar;

import dm.OMG;
import dm.nexp.nexp_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_throw_stmt_t extends OMG {
    public boolean          inner_flag;
    public Object          exp;
    public boolean          assign_def;
    public Object          assign_stmt;
    public boolean         isRaise;

	@Override
	public String toString(){
		return doToString();
	}

	@Override
	protected int decode(pts_para_t args)
	{
		
		int code = 0;

        // isRaise set emits RAISE, and isRaise clear emits THROW.
        if(isRaise) {
            pts_util.dmstr_append(args.mem_obj,args.dmstr,"RAISE ");
        }else {
            pts_util.dmstr_append(args.mem_obj,args.dmstr,"THROW ");
        }
        // With no exp only the keyword and its trailing space are written, for example "THROW ",
        // and 0 is returned.
        if (exp!=null){
            // exp is declared Object but cast to nexp_t here, so any other type throws
            // ClassCastException.
            code=pts_util.pts_nexp(args,(nexp_t)exp);
            if (!DM_SUCCESS(code))
                return code;
        }

        return code;
		
	}
}

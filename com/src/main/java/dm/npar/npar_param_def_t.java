package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_param_def_t extends OMG {
	public String param_name;
	/**
	 * 1:in 2:out 3:in/out
	 */
	public int in_out_option;
	/** for model input, as vtype is delivered by user, null field. */
	public npar_plsql_datatype_t plsql_datatype;
	public Object default_clause;
	/**
	 * -1 marks an option not given, outside the 1 to 3 range.
	 */
	public npar_param_def_t(){
		this.in_out_option = -1;
	}
		
	public String toString(){return doToString();}
	
	protected int decode(pts_para_t pts_para){
		return pts_util.pts_param_def(pts_para, this);
	}
}

/*
 * Writes an element type chosen by tag. Tag 1 appends pl_type's text and tag 2 appends
 * local_type's text.
 */
package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_new_array_type_t extends OMG {
	/* tag:1--npar_plsql_datatype_t; 2--npar_local_vtype_t; */
	public int tag;
	public npar_plsql_datatype_t pl_type;
	public npar_local_vtype_t local_type;

	public String toString(){return doToString();}
	protected int decode(pts_para_t pts_para){
		int code = 0;
		// Only the field that matches tag is read, so the other may be null. Any other tag,
		// including the default 0, appends nothing, and decode still returns 0.
		switch(tag)
		{
		case 1:
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, pl_type.toString());
			break;
		case 2:
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, local_type.toString());
			break;
		default:
			break;
		}
		return code;
	}
	
}

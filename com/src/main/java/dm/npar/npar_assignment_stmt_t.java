package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

//"Assignment_Statement"

public class npar_assignment_stmt_t extends OMG{
public Object e1; /* NULL for array exp, may be ( sexp * ) */

public Object e2;  /*  NULL for non_new_object*/

public Object bexp;  /*  maybe NULL */

public int op;  /* operator */

public boolean inner_flag;

public String toString() {
	return doToString();
}	

@Override
protected int decode(pts_para_t pts_para) {
	// The whole rendering is handed to the shared assignment printer, which reads e1, e2, bexp and
	// op.
	return pts_util.pts_assign_stmt(pts_para, this);	
}

}

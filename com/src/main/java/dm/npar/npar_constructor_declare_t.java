/*
 * Turns a constructor declaration into text in pts_para.dmstr: the name with its parameter list in
 * parentheses, then an optional base-constructor call. decode always returns 0.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_node_t;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

/**
 * Constructor declaration node. decode writes "name(", then parameters separated by ", ",
 * then ")", so "A" with params p, q gives "A( p,  q)".
 */
public class npar_constructor_declare_t extends OMG {

    public int modifiers;
    public String name;
    public dm_lst_t opt_formal_parameter_list;
    public Object arg_lst;
    public npar_block_t block;

    public npar_constructor_declare_t() {
        super();
    }

    public String toString() {
        return doToString();
    }

    protected int decode(pts_para_t pts_para) {
        int code = 0;

        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, name + "(" );

        dm_lst_node_t node = (dm_lst_node_t) (DM_LIST_GET_FIRST(opt_formal_parameter_list));
        while (node != null) {
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " " + node.data.toString());
			node = (dm_lst_node_t) DM_LIST_GET_NEXT(node);
			if( node != null )
				pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, ", " );
		}
        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, ")" );

        // When arg_lst is set, its toString text is wrapped as " : BASE (...)". A parameter p and
        // argument text x give "A( p) : BASE (x)".
        if( arg_lst != null ) {
        	pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " : BASE (" );
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, arg_lst.toString() );
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, ")" );
        }

        return code;
    }

}

/*
 * Turns a class or struct declaration into text. It writes the modifiers through
 * pts_util.pts_opt_modifiers, then CLASS or STRUCT, then the name and an optional EXTENDS
 * qualified name, and finally the member declarations inside braces. A failing code from the
 * modifiers or the base name returns before the braces are written.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_node_t;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_class_declare_t extends OMG {

    public int class_struct_flag;
    public int modifiers;
    public String name;
    public dm_lst_t base;
    public dm_lst_t lst_member_decls;
   
    public npar_class_declare_t() {
        super();
    }

    public String toString() {
        return doToString();
    }

    protected int decode(pts_para_t pts_para) {
        int code = 0;
        code = pts_util.pts_opt_modifiers(pts_para, this.modifiers );
        if ( !DM_SUCCESS(code)) return code;
        
        // The flag is compared with the characters 'C' and 'S'; any other value writes neither
        // keyword.
        if( class_struct_flag == 'C')
        	pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " CLASS " );
        else if( class_struct_flag == 'S')
        	pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " STRUCT " );

        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  name );
        
        if( base != null ) {
        	pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " EXTENDS "  );
            code = pts_util.pts_qualified_name( pts_para, this.base );
            if ( !DM_SUCCESS(code)) return code;
        }
        
        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " { " );
        
        // Each member is written from its node's toString with a leading space, plus one more
        // space between consecutive members. Members a and b give " {  a  b } ".
        dm_lst_node_t node = (dm_lst_node_t) (DM_LIST_GET_FIRST( lst_member_decls ));
        while ( node != null )
        {
			pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " " + node.data.toString() );
			node = (dm_lst_node_t) DM_LIST_GET_NEXT( node );
			if( node != null )
				pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " " );
		}
        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " } "  );
        
        return code;
    }

}

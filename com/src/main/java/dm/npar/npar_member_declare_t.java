/*
 * Holds one member of a class declaration as a tag plus an info holder with one field per member
 * kind. decode writes the member by appending the toString text of the field that tag selects.
 * Tags map as 0 constant, 1 field, 2 constructor, 3 nested type, 4 destructor, 5 cursor and 6
 * method. This order differs from the order of the fields in the holder, so a change to either
 * must keep the switch in step.
 */
package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_member_declare_t extends OMG {
    public int tag;
    
    public static class npar_member_declare_struct$info {
        public npar_const_declare_t  const_decl;
        public npar_stmt_t field_decl;
        public npar_class_declare_t  type;
        public npar_cursor_decl_t    cur_decl;
        public npar_method_declare_t method_decl;
        public npar_constructor_declare_t constructor_decl;
        public npar_destructor_declare_t destructor_decl;
    }
    
    /**
     * Created with the object, so info is never null. Its fields start null, though, and decode
     * calls toString on the selected one, so the field tag picks must be set first or a
     * NullPointerException follows.
     */
    public npar_member_declare_struct$info info = new npar_member_declare_struct$info();
    

    @Override
    public String toString() {
       return doToString();
    }

    @Override
    protected int decode(pts_para_t pts_para) {
        int code = 0;

        // Any tag outside 0 to 6 appends nothing and still returns 0. No branch reports failure,
        // so code always stays 0.
        switch ( tag ) {
            case 0:
                pts_util.dmstr_append(pts_para.mem_obj,pts_para.dmstr, info.const_decl.toString() );
                break;
            case 1:
                pts_util.dmstr_append(pts_para.mem_obj,pts_para.dmstr, info.field_decl.toString() );
                break;
            case 2:
                pts_util.dmstr_append(pts_para.mem_obj,pts_para.dmstr, info.constructor_decl.toString() );
                break;
            case 3:
                pts_util.dmstr_append(pts_para.mem_obj,pts_para.dmstr, info.type.toString() );
                break;
            case 4:
                pts_util.dmstr_append(pts_para.mem_obj,pts_para.dmstr, info.destructor_decl.toString() );
                break;
            case 5:
                pts_util.dmstr_append(pts_para.mem_obj,pts_para.dmstr, info.cur_decl.toString() );
                break;
            case 6:
                pts_util.dmstr_append(pts_para.mem_obj,pts_para.dmstr, info.method_decl.toString() );
                break;

        }
        return code;
    }

}

/*
 * Turns a constant declaration into text: modifiers through pts_util.pts_opt_modifiers, then the
 * type's text, then each declarator's text. A failing modifiers code returns before the type is
 * written.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_node_t;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_const_declare_t extends OMG {

	public int modifiers;
	public npar_type_t type;
	public dm_lst_t lst_const_decltor;

	public npar_const_declare_t() {
		super();
	}

	public String toString() {
		return doToString();
	}

	protected int decode(pts_para_t pts_para) {
		int code = 0;

		code = pts_util.pts_opt_modifiers(pts_para, this.modifiers);
		if( !DM_SUCCESS(code)) return code;

		// The char ' ' plus a String concatenates into a space-prefixed string, so type must be
		// non-null here.
		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, ' ' + type.toString());

		dm_lst_node_t node = (dm_lst_node_t) (DM_LIST_GET_FIRST(lst_const_decltor));
		// Declarators a and b give " a, b".
		while (node != null) {
			// Each declarator gets a leading space plus a separating comma between
			// consecutive items.
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, ' ' + node.data.toString());
			node = (dm_lst_node_t) DM_LIST_GET_NEXT(node);
			if( node != null )
				pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "," );
		}

		return code;
	}

}

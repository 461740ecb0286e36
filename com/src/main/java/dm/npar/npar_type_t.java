/*
 * Renders a type reference into args.dmstr, either as a qualified name or as a keyword, followed
 * by array rank brackets when n_rank is positive.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_node_t;
import dm.dm_lst_t;
import dm.lexer.BaseNlex;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_type_t extends OMG {
    public dm_lst_t               sizeof_type;
    public int                   n_rank;
	
	@Override
	public String toString(){
		return doToString();
	}
	
	
	@Override
	protected int decode(pts_para_t args){
		
		int code = 0;
		dm_lst_node_t lst_node = null;
        // A list of two or more nodes is written as a qualified name; that call's code is not
        // kept, so code stays 0.
        if(DM_LIST_GET_LEN(sizeof_type)>1) {
        	pts_util.pts_qualified_name(args,sizeof_type);
        }
        else {
			// a single node holds a keyword code
			lst_node = (dm_lst_node_t)DM_LIST_GET_FIRST(sizeof_type);
			
        	// The node data must print as an integer, or parseInt throws NumberFormatException.
        	pts_util.dmstr_append(args.mem_obj,args.dmstr,BaseNlex.nlex_lookup_keyword_2(Integer.parseInt(lst_node.data.toString())));
        }
		// Example: n_rank 2 yields " [ ,, ] ", with one comma for each rank.
		if(n_rank > 0) {
			pts_util.dmstr_append(args.mem_obj,args.dmstr," [ ");
			for(int i = 0;i < n_rank;i ++)
				pts_util.dmstr_append(args.mem_obj,args.dmstr,",");
			pts_util.dmstr_append(args.mem_obj,args.dmstr," ] ");
		}

		return code;
		
	}

}

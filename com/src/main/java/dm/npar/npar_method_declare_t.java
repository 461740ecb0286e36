/*
 * Holds a parsed method declaration and writes it back as SQL text. decode appends the modifiers,
 * the return type, a space, the name and a parenthesized parameter list to the shared buffer in
 * pts_para, in that order. toString goes through the inherited doToString.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_node_t;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_method_declare_t extends OMG
{
	public int modifiers;
	public Object/*npar_local_vtype_or_void*/ type;		/* void or type */
	public String variable_name;
	public dm_lst_t opt_formal_parameter_list;
	public npar_block_t block;
	
    	public String toString(){return doToString();}
    

        
    	protected int decode(pts_para_t pts_para){	
        	int code = 0;
        	/* method_modifiers */
        	code = pts_util.pts_opt_modifiers(pts_para,this.modifiers);

        	/*method_signature*/
				int t = -1;
				// A type whose text is not an integer makes parseInt throw, so t stays -1 and the
				// raw type text is appended instead.
				try
        		{
				if (this.type != null)
        	     		t = Integer.parseInt(this.type.toString());
				}
				catch(Exception e) {}

				/*local_vtype_or_void; 330 is the REF CURSOR type code */
				if (t == 330)
                		pts_util.dmstr_append(pts_para.mem_obj,pts_para.dmstr," REF CURSOR");
		        else		
				pts_util.dmstr_append(pts_para.mem_obj,pts_para.dmstr , this.type.toString() );		

				pts_util.dmstr_append(pts_para.mem_obj,pts_para.dmstr , " ");
        	code = pts_util.pts_id(pts_para,this.variable_name);
        	if(!DM_SUCCESS(code))
            		return code;
        	
			pts_util.dmstr_append(pts_para.mem_obj,pts_para.dmstr , "(");

        	if(opt_formal_parameter_list!=null)
        	{
            	dm_lst_node_t node;
            	npar_fixed_parameter_t fp;
            
            	node = (dm_lst_node_t)DM_LIST_GET_FIRST(this.opt_formal_parameter_list);
            	while(node != null)
            	{
                	fp = (npar_fixed_parameter_t)node.data;
                
                	pts_util.dmstr_append(pts_para.mem_obj,pts_para.dmstr,fp.toString());
            	
                	node = (dm_lst_node_t)DM_LIST_GET_NEXT(node);
                	// The separator goes in only when another node follows. Three parameters a, b
                	// and c give "a, b, c" with no trailing comma.
                	if(node != null)
                    	pts_util.dmstr_append(pts_para.mem_obj,pts_para.dmstr,", ");
            	}
        	}

        	// The closing parenthesis is written even when the list is null, so a method without
        	// parameters renders as "()".
        	pts_util.dmstr_append(pts_para.mem_obj,pts_para.dmstr , ")");
        	return code;
    	}
}

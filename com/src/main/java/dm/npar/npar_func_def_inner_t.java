/*
 * A plain holder for a function definition's parameter list, return datatype, pipelined and
 * encryption flags, call options and action body. Unlike its neighbours, it does not extend OMG.
 */
package dm.npar;

import dm.dm_lst_t;

public class npar_func_def_inner_t {		
	
	public boolean                        				for_calc; /* if to_stmt node is for calc */
        public dm_lst_t				param_def_list;/* list of npar_variable_declarator_t */
	public npar_plsql_datatype_t 								plsql_datatype;
	public boolean                                	pipelined_flag;
	public boolean                                	with_encryption;

	public dm_lst_t		func_call_option;
	public npar_func_action_t						func_action;	
	

}

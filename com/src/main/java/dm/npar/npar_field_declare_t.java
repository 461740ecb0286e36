/*
 * A plain holder for a field declaration's modifier bits, its type and its declarator list; it
 * defines no rendering of its own.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;

public class npar_field_declare_t extends OMG {
	public int							modifiers;//field_declaration
	public npar_type_t							type;	
	public dm_lst_t						lst_field_decls;//list of npar_variable_declarator_t
}

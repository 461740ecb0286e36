package dm.nsym;

import dm.DM_LIST_NODE_T;
import dm.OMG;
import dm.dm_lst_t;
import dm.ndct.ndct_arg_lst_t;

public class nsym_subpg_t extends OMG 
{
	/**
	 * sym_tbl is this subprogram's own table and parent_sym is the enclosing one.
	 */
	public nsym_tbl_t sym_tbl;				/* sym sub table */
	public nsym_tbl_t parent_sym;
	public int  ptype;
	public int has_def_flag;
	public char []name;				/* SUBPG name */
	public int  is_proc	;				/* is PROCEDURE */

	public int offset; 
	public ndct_arg_lst_t lst_args ;
	public dm_lst_t tmp_vars_lst ;	/* list of temporary variable names of node */
	public dm_lst_t tmp_like_vars_lst ;		/* list of temporary variable names of node */
	public dm_lst_t tmp_type_lst ;			/* list of temporary type names of node */
	/**
	 * Literal ids begin at lit_id_base and run for n_lits entries, so with a base of 10 and 3
	 * literals the ids are 10 to 12.
	 */
	public int lit_id_base ;		/* id of constant(id also includes variables) literal # */
	public int n_lits   		 ;	/* constant # */
	public Object lit_arr ;			/* allocated buffer of constant data */
	/**
	 * String literals are kept apart from the other constants in str_lit_arr.
	 */
	public int n_str_lit_size ;	/* OO__USE :: size of ...[] to be allocated  */
	public int n_str_lits    ;	/* OO__USE :: string literals # */
	public Object  str_lit_arr    ;	/* OO__USE :: allocated buffer of constant string data, identified by each text_t(text) */

    public DM_LIST_NODE_T<nsym_subpg_t>  link = null;
}

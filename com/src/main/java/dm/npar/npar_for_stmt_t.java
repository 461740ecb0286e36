/*
 * A data-only node for FOR and FORALL loops. It holds the loop body, range bounds, loop variable
 * or cursor form, an initializer, condition and iterator, and the break and continue lists. It
 * defines no decode of its own.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.nexp.nexp_t;

public class npar_for_stmt_t extends OMG {
	
	public npar_stmt_t									stmt;
	public boolean 											forall_stmt;
	
	public int           npar_mode;
	
	public nexp_t								first_exp;
	public nexp_t								last_exp;
	
	public boolean											is_for_cursor;
	
	public String											variable_name;	
	public npar_for_cursor_t				for_cursor;
	
	/* for pl/sql*/
	public Object									for_initializer;
	public Object			                        for_condition;
	public Object									for_iterator;
	
	public dm_lst_t                breaks;
	public dm_lst_t                continues;
	
	
	public boolean save_exception;
}

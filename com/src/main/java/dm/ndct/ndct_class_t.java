package dm.ndct;

import dm.OMG;
import dm.dm_lst_t;

/**
 * A class with lists of its functions, constants and variables.
 */
public class ndct_class_t extends OMG {
	public ndct_hdr_t		hdr;
	public int					id;             //local class number
	public String    name;
	public int					schid;

	//linked list for all functions
	public dm_lst_t				lst_funcs;
	public dm_lst_t				lst_consts;

	public dm_lst_t				lst_vars;
}

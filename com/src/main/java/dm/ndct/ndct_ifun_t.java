package dm.ndct;

import dm.OMG;

/**
 * A function that belongs to the class class_id.
 */
public class ndct_ifun_t  extends OMG{
	public ndct_hdr_t hdr;
	public String     name;

	public int        id;          //local function number
	public int        class_id;    //the class which it belongs to

	/**
	 * An untyped function reference.
	 */
	public Object		fun_addr;

	/* argument list */
	public ndct_arg_lst_t   lst_args;
	public ndct_arg_t       ret_arg;    /* return type */

	/**
	 * has_rt_fact is an int, not a boolean.
	 */
	public int      has_rt_fact; 
	public int      flag;
	
	public boolean      has_dup_name;
}

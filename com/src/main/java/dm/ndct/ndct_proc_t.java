/*
 * Record for one procedure or function: its names and ids, source text, fun_locate, two untyped
 * function address slots, a set of behaviour flags, its argument list and create_time.
 */
package dm.ndct;

import dm.OMG;
import dm.dm.dmtime_t;

public class ndct_proc_t extends OMG {
	public ndct_hdr_t hdr ;
	public String name ; 
	public String sqlname ;
	public String funname ;
	public int id ;
	public int schid ;
	public int uid ;
	/**
	 * Type code kept in a single char, as ndct_package_t, ndct_pkg_t and ndct_type_t also do.
	 */
	public char type ;
	public String text ;
	public String fun_locate ;
	public Object fun_addr ;	/* need set before */
	public boolean is_sc ;	/* this object owned by system */
	public Object out_fun_addr ;	/* need set before */
	public boolean is_proc ;
	public boolean encryption_flag ;
	public boolean virtual_flag ;
	public boolean from_system_flag ;
	public boolean include_sql ;
	public boolean for_calc ;
	public ndct_arg_lst_t lst_args ;
	public boolean has_rt_fact; /* for RT-FACT */
	public int method_type;
	public boolean pipelined_flag;
	public boolean inv_right_flag;
	public boolean deterministic_flag;
	public int aggr_cls_id;
	public dmtime_t create_time ;
	public boolean inv_flag ;	/* irrelevant to persistence. */
}

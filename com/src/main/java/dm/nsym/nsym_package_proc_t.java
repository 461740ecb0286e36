package dm.nsym;

import dm.DM_LIST_NODE_T;
import dm.OMG;
import dm.ndct.ndct_arg_lst_t;

public class nsym_package_proc_t extends OMG 
{
	/**
	 * Symbol table of the packaged subprogram; link chains it into nsym_tbl_t.pkg_proc_lst.
	 */
	public nsym_tbl_t sym_tbl = null;				/* sym sub table */
	public int has_def_flag;
	public char  []name =null	;				/* SUBPG name */
	public int  is_proc	;				/* is PROCEDURE */
    /**
     * A single char code, unlike the int flags that follow it.
     */
    public char	fun_type	;			/* function type: 	NSYM_SUBPG_FUN_NORMAL/NSYM_SUBPG_FUN_DET(determin /NSYM_SUBPG_FUN_QRY_AUTO(query_auto) */
    /* section of function types */;
    public int pipelined_flag;
    public int	deterministic_flag	;			/* flag of DETERMINISTIC */
    public int  static_flag	;			/* flag of STATIC function, for oo only */
    public int  flag;
    public int final_flag;
    public int ins_flag;
    public int ovrd_flag;
    /**
     * Used with ovrd_mid to identify the overridden class and method.
     */
    public int ovrd_clsid	;			/* the object id of override class  */
    public int ovrd_mid;
    public DM_LIST_NODE_T<nsym_package_proc_t> link = null;
    public ndct_arg_lst_t lst_args ;
}

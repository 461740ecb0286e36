package dm.nsym;

import dm.DM_LIST_BASE_NODE_T;
import dm.DM_LIST_NODE_T;
import dm.OMG;
import dm.dm_lst_t;

/**
 * Scope of the symbol table. Tables form a tree: parent points up, sub_tbls points down, and link
 * is this table's entry in its parent's sub_tbls.
 */
public class nsym_tbl_t extends OMG 
{
	/**
	 * Heap that owns the sql nodes and the nsym frame of this scope.
	 */
	public mem_heap_t heap	;						/* memory heap for sql node & nsym frame (&SELECT ; creator)  */
	public nsym_tbl_t parent;
	/**
	 * Takes the INSYM NSYM_TBL_FOR_* values.
	 */
	public int   tbl_type	;			/* [input] table type, see NSYM_TBL_FOR_SQL/CLS/METHOD */
    public Object pha;		/* phrase reference  */
    /**
     * Set only for method tables, and left null for other table types.
     */
    public Object p_cls;     /* reference to owner's class ndct_class_t, only when nsym_tbl is NSYM_TBL_FOR_METHOD type  */
    public Object p_method; /* reference to owner's method */
    public DM_LIST_BASE_NODE_T<nsym_name_t> tbl_name_list;	
    public nsym_tv_list_t tv_list;				/* list of tablenode_t with name   */
    public nsym_node_list_t var_list;				/* list of all used ndct_var_t     */
    public nsym_node_list_t param_for_cursor;		/* list of all parameters exected for cursor stmt.     */
    /**
     * Null when the table does not come from a package.
     */
    public DM_LIST_BASE_NODE_T<nsym_package_proc_t> pkg_proc_lst;			/*  list of all packaged procs, NULL for not from package  */
    public nsym_trig_rec_t trig_rec;				/* trigger's nsym_trig_rec_t, only for NSYM_TBL_FOR_TRIG_TBL  */
    public DM_LIST_BASE_NODE_T<nsym_name_t> type_list;				/* list of all used type names  */
    public DM_LIST_NODE_T<nsym_tbl_t> link ;				/* link to par's sub_tbls  */
    public DM_LIST_BASE_NODE_T<nsym_tbl_t> sub_tbls;				/* link to sub tables  */
    /**
     * Elements are nsym_tbl_t, but the list type itself is untyped.
     */
    public dm_lst_t cursor_exp_tbls;			/* link to related tables ( of dm_lst_t<nsym_tbl_t>) when table is of NSYM_TBL_FOR_CURSOR_EXPER type  */
    public Object object;
	public nsym_subpg_list_t subpg_lst;
	public int method_lvl;
	public Object with_info;
	public dm_lst_t rel_spl_lst;
	public Object index_hint;
	public Object join_hint;
	/**
	 * Flag stored in a single byte.
	 */
	public byte is_readonly;
}

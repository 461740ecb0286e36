/*
 * Groups the integer codes used by this package's symbol-table structures: member kinds, table
 * kinds, column con_flag and load_flag values, variable flags, per-structure magic numbers and
 * symbol name types. As interface fields they are implicitly public, static and final, so any
 * implementing or importing class reads them as compile-time constants. The variable flags are
 * single bits and can be combined, while every other group is a run of small consecutive integers
 * where a field holds one code at a time.
 */
package dm.nsym;

public interface INSYM {
    /**
     * Member kinds take the values 1 to 3, so zero is not a valid member kind.
     */
    public static final int NSYM_MEMBER_SYMNODE = 1;
    public static final int NSYM_MEMBER_MEHTOD_ARG = 2;
    public static final int NSYM_MEMBER_FIELD_REF  = 3;
    /* nsym tbl types */
    public static final int NSYM_TBL_FOR_SQL =  1;
    /**
     * Table kinds run from 1 to 5, starting with the SQL kind declared just above; zero is not
     * among them.
     */
    public static final int NSYM_TBL_FOR_CLS = 2;
    public static final int NSYM_TBL_FOR_METHOD = 3;
    public static final int NSYM_TBL_FOR_BLK = 4;
    public static final int NSYM_TBL_FOR_PKG = 5;
    /* nsym_col::con_flag */
    public static final int  NSYM_COL_CON_FLAG_N   	=    (0);
    public static final int NSYM_COL_CON_FLAG_L	=	(1);
    public static final int  NSYM_COL_CON_FLAG_R  	=   (2);
    public static final int  NSYM_COL_CON_FLAG_C  	=   (3); 
    public static final int NSYM_COL_CON_FLAG_P	   =    (4); 
    public static final int NSYM_COL_CON_FLAG_T	   =    (5);
    public static final int NSYM_COL_CON_FLAG_J   	=    (6); 
    public static final int NSYM_COL_CON_FLAG_B	   = (7);
    /* char nsym_col::load_flag */
    public static final int NSYM_LOAD_FROM_DEFAULT     = 0; /* convert lit  */
    /**
     * Load sources follow the default 0 as consecutive codes 1 to 5: left child, right child,
     * self, parent, topmost.
     */
    public static final int NSYM_LOAD_FROM_L_CHILD     = 1;
    public static final int NSYM_LOAD_FROM_R_CHILD     = 2;
    public static final int NSYM_LOAD_FROM_SELF        = 3;
    public static final int NSYM_LOAD_FROM_PARENT      = 4;
    public static final int NSYM_LOAD_FROM_TOPMOST  = 5;
    /**
     * NORMAL is 0, meaning no bit is set; each other flag is a distinct power of two from 1 to 64,
     * so flags combine by OR and are tested by AND, e.g. FOR (2) together with IN_PHC (32) gives
     * 34, and 34 & 2 is non-zero.
     */
    public static final int NSYM_VAR_FOR_NORMAL  = 0;       /* normal variable  */
    public static final int NSYM_VAR_FOR_FOR0    = (1 );    /* index in FOR loop, loaded from stack at "for" */
    public static final int NSYM_VAR_FOR_FOR     = ( 2);     /* index in FOR loop, loaded from stack for each iteration */
    public static final int NSYM_VAR_FOR_ECPT    = ( 4);     /* EXCEPTION */
    public static final int NSYM_VAR_FORALL_I    = ( 8);
    public static final int  NSYM_VAR_IN_PHE    = (16);
    public static final int NSYM_VAR_IN_PHC     = (32);
    public static final int  NSYM_VAR_IN_PHB    =(64);
    /* magic numbers of nsym structures */
    public static final int nsym_col_MAGIC	   = 52368954		;
    public static final int nsym_trig_col_MAGIC  =     56894217		;
    public static final int nsym_seq_member_MAGIC =    77885541		;
    public static final int nsym_node_MAGIC 	  =  42157396		;
    public static final int nsym_name_MAGIC		   = 1194120
;
    public static final int nsym_alias_node_MAGIC = 9998627	;
    public static final int nsym_tbl_MAGIC 		=   52396921		;
    public static final int nsym_table_MAGIC 		=   4687921		;
    public static final int nsym_view_MAGIC 		=   35423584		;
    public static final int tvnode_pgrp_MAGIC 		=   55886632		;
    public static final int nsym_tvnode_MAGIC 		=   55886633		;
    public static final int nsym_trig_rec_MAGIC  	=  4689314		;
    public static final int nsym_trig_tv_rec_MAGIC  =     46835421		;
    public static final int nsym_trig_evt_rec_MAGIC =     63351428		;
    public static final int nsym_package_proc_MAGIC =    634678434		;
    public static final int nsym_subpg_MAGIC 		=   634678434		;
       /* symbol name types */
    public static final int NSYM_TABLE_NAME		=    2;		    		/*    2 table/view name        */
    public static final int NSYM_VIEW_NAME		=    3;		    		/*    3 tableview name         */
    public static final int NSYM_LNK_OBJ_NAME	=    4;		    		/*    4 link object name       */
    public static final int NSYM_TRIG_REC_NAME	=    5;		    		/*    5 trigger record name    */
    public static final int NSYM_COL_NAME		=    1;		    		/*    1 column name            */
    public static final int NSYM_VAR_NAME		=    6;		    		/*    6 variable name          */
    public static final int NSYM_CUR_PARAM_NAME	=    7;		    		/*    7 cursor parameter name  */																	
    public static final int NSYM_AUTOID_NAME	=    8;		    		/*    8 autoid name            */															
    public static final int NSYM_TRIG_COL_NAME	=    9;		    		/*    9 trigger column name    */														                 
    public static final int NSYM_BVAR_NAME		=    10;		    		/*    10 return variable name  */													
    public static final int NSYM_SEQ_MEMBER_NAME	=    11;		    		/*    11 sequence member name  */												
    public static final int NSYM_HTAB_NAME	=    12;		    		/*    12 hash tab name         */												
    public static final int NSYM_FBI_COL_NAME	=    13;		    		/*    13 fbi column name       */												
}

package dm.nexp;

/**
 * Constants of the expression module; the kind codes below are exact values used for dispatch, so
 * existing numbers must not be reused or shifted.
 */
public interface INEXP {

/*CHINESS LIBRARY BEGIN*/
	static final int PHC_MAX_COST_INFO_ARR = 32;  /* 支持最大的有效开销信息的个数  */	
	/**
	 * Both limits are 32 and size fixed arrays; raising one may need larger buffers elsewhere.
	 */
	static final int PHC_MAX_BMIND_OPT_COUNT = 32;	/** 表在单次查询中使用BMIND的表最少总次数	*/
/*CHINESS LIBRARY END*/

	/**	grouing char	*/
	static final char NEXP_GROUPPING_FLAG_GROUPING = '1';
	/**
	 * Char codes, not bits; only one grouping flavour applies at a time.
	 */
	static final char NEXP_GROUPPING_FLAG_GROUPING_ID = '2';
	/**
	 * NEXP_IS_GROUP_ID below equals 2, the same number as the GROUPING_ID char code '2' has as a
	 * digit, but it is an int, not a char.
	 */
	static final char NEXP_GROUPPING_FLAG_GROUP_ID = '3';

	/**	is grouing id flag	*/
	static final int NEXP_IS_GROUP_ID = 2;

/*******************************************nexp_set_subquery_info begin**********************************************/
	/**	if the subquery_ss is not in subquery belong to. */
	static final int COL_SYM_WITHOUT_SUBQUERY = 0;

	/**	if the table symbole in select list and subquery in from list. */
	static final int TAB_SYM_WITH_SUBQUERY = 1;

	/**	if the table symbole in select list but subquery not in from list. */
	static final int TAB_SYM_WITHOUT_SUBQUERY = 2;

	/**	if the subquery_ss col in select list and subquery in from list . */
	static final int COL_SYM_WITH_SUBQUERY = 3;

	/**	if the subquery_ss col or table just in the subquery. */
	static final int TAB_SYM_WITH_SUBQUERY_ONLY = 4;
/****************************************nexp_set_subquery_info end*****************************************/
/************************** NEXP_HAS_SUBQUERY begin *****************************/
	/**	if subquery has the subquery, bit will be set to 0.	*/
	static final int  NEXP_HAS_SUBQUERY                     =    0;

	/**	if subquery only has the referenced subquery, bit will be set to 1	*/
	static final int  NEXP_ONLY_HAS_REFED_SUBQUERY          =    1;

	/**	if subquery has the in list subquery, bit will be set to 2	*/
	static final int  NEXP_HAS_IN_LIST_SUBQUERY             =    2;
	/**************************NEXP_HAS_SUBQUERY end*****************************/

	/**	The nexp_info has a op_exp with div or mod operation	*/
	static final int NEXP_HAS_OP_EXP_WITH_DIV = 0x01;

	/**	The nexp_info has a plus join	*/
	static final int NEXP_HAS_PLUS_JOIN = 0x02;

	/**	Clear the PLUS_JOIN flag	*/
	static final int NEXP_CLEAR_PLUS_JOIN = 0x04;

	/**	The nexp_info has a sss node, don't add a parameter.	*/
	static final int NEXP_HAS_NEXP_SSS = 0x08;

	/**	The nexp_info has sfun or check priv expression	*/
	static final int NEXP_HAS_SF_CHECK_PRIV = 0x10;

	/**	The nexp_info has invocation function	*/
	static final int NEXP_HAS_INVOCATION_FUNCTION = 0x20;

	/**	The nexp_info has NVL func	*/
	static final int NEXP_HAS_NVL = 0x40;

	/**	The nexp_info has rownum keyword	*/
	static final int NEXP_HAS_ROWNUM = 0x80;

	/**	The nexp_info has direct $XXX format keyword	*/
	static final int NEXP_HAS_VARIABLE_NAME = 0x100;

	/**	The nexp_info has contains keyword	*/
	static final int NEXP_HAS_CONTAINS = 0x200;

	/**	The nexp_info has forget procedure keyword	*/
	static final int NEXP_HAS_PROCEDURE = 0x400;

	/**	The nexp_info has not const sss query	*/
	static final int NEXP_HAS_NOT_CONST_SSS = 0x800;

	/**	The nexp_info has group pseudo column	*/
	static final int NEXP_HAS_GROUP_PSE_COL = 0x1000;

	/**	The nexp_info has param keyword	*/
	static final int NEXP_HAS_PARAM = 0x2000;

	/**	Clear the IMD flag	*/
	static final int NEXP_CLEAR_CONST_FLAG = 0x4000;

	/**	The nexp_info has priori keyword	*/
	static final int NEXP_HAS_PRIOR = 0x8000;

	/**	The nexp_info has colname without priori keyword	*/
	static final int NEXP_HAS_COLNAME_WITHOUT_PRIOR = 0x10000;

	/**	The nexp_info has list	*/
	static final int NEXP_HAS_LIST = 0x20000;

	/**	The nexp info has 双目运算符中有只有'level'字符 */
	static final int NEXP_HAS_LEVEL = 0x40000;

	/**	The nexp_info has sfun */
	static final int NEXP_HAS_SFUN = 0x80000;

	/**	The nexp_info has complex fun */
	static final int NEXP_HAS_COMPLEX_FUN = 0x100000;

	/** The nexp_info has rt_fun */
	static final int NEXP_HAS_RT_FUN = 0x200000;
	/**	There is a non-deterministic function */
	static final int NEXP_HAS_NO_DETERMINISTIC_FUN = 0x400000; //May be an efficient function has a non-deterministic sub-function
	
	
	final static int NEXP_HAS_SQL_INVOKE               =      0x800000;    

	/**	to get the operator type */
	static final int SUBQUERY_EXP_NULL_NOT_EQU_MASK = 0x01;
	/**
	 * These masks skip values: 0x01, 0x10, 0x100, 0x200, 0x400, 0x800; the unused bits between
	 * them are free.
	 */
	static final int SUBQUERY_EXP_DELETE_MASK = 0x10;
	static final int SUBQUERY_EXP_SFUN_COUNT_MASK = 0x100;
	static final int SUBQUERY_EXP_ATOM_MASK = 0x200;
	static final int SUBQUERY_EXP_EQU_ALL_MASK = 0x400;
	static final int SUBQUERY_EXP_NE_ANY_MASK = 0x800;
	
	/**	in subquery symbol array size 	*/
    static final int PHA_NBEXP_OPT_IN_SUBQUERY_SYM_ARR_SIZE = 16+89+2;

	/**	multi update maximum number 	*/
	static final int PHA_MULTI_UPD_MAX_NUM = 128;

	/* expression structure */
	static final int  NEXP_FIND               		=       0;       /*	flag of finding exp    		*/
	static final int  NEXP_REPLACE            		=       0;       /*	flag of replacing exp  		*/
	static final int  NEXP_REF_FIND            		=       0;       /*	find ref node			*/

	/**
	 * At most 64 group transform views per query.
	 */
	static final int  NBEXP_MAX_TV_NUM   		=        64;       /*	max number of group tran-view             */

	/*  const/imd */
	static final int  NEXP_IMD_CONST_UNKONW                    = 0;//not sure
	/**
	 * States ordered from unknown (0) to literal (4); a comparison like >= NEXP_CONST would treat
	 * CONST, IMD and LIT alike.
	 */
	static final int  NEXP_IMD_CONST_NOT                       = 1;//not const/not imd
	static final int  NEXP_CONST                               = 2;
	static final int  NEXP_IMD                                 = 3;
	static final int  NEXP_LIT                                  = 4;

	/* sfun处理第一阶段 */	
	static final int  NEXP_SFUN_IN_ORDER	= 0x0001; /*sfun在order by中,不允许一般列*/
	/**
	 * Bit flags: order by forbids plain columns, select list allows them.
	 */
	static final int  NEXP_SFUN_IN_SELITEM	= 0x0002; /*sfun在select列表中*/

	/* 转换flag */
	static final int  NEXP_GEN_FLAG_STR_LIT_IN_OP	= 0x0001; /*是否可以在二元运算中生成字符串时去掉双引号 */
	/**
	 * Bits 0x0001 and 0x0004 are used; 0x0002 is not assigned here.
	 */
	static final int  NEXP_GEN_FLAG_FOR_LVALUE	= 0x0004; /*对子表达求左值*/

	/**
	 * Aggregate function codes; nexp_sfun_dummy_max (23) is one past the last real code and can
	 * bound arrays indexed by code.
	 */
	static final int  nexp_sfun_invalid                = 0;
	static final int  nexp_sfun_count                  = 1;
	static final int  nexp_sfun_max                    = 2;
	static final int  nexp_sfun_min                    = 3;
	static final int  nexp_sfun_sum                    = 4;
	static final int  nexp_sfun_avg                    = 5;
	static final int  nexp_sfun_variance               = 6;
	static final int  nexp_sfun_var_pop                = 7;
	static final int  nexp_sfun_var_samp               = 8;
	static final int  nexp_sfun_count_star             = 9;
	/**
	 * Same function names as the afun list, but numbered differently; never mix sfun and afun
	 * codes.
	 */
	static final int  nexp_sfun_sum_squares            = 10; /*  ANSI PHC_RDA_ADVA */
	 static final int nexp_sfun_stddev                  = 11; /* Interrelated Binary_Statistical_Function IBSF */
	static final int  nexp_sfun_stddev_pop             = 12; /* Interrelated Binary_Statistical_Function IBSF */
	static final int  nexp_sfun_stddev_samp            = 13; /* Interrelated Binary_Statistical_Function IBSF */
	static final int  nexp_sfun_area_max               = 14; /*内部函数*/
	static final int  nexp_sfun_wm_concat              = 15; /*统计函数*/
	static final int  nexp_sfun_covar_pop              = 16; /*相关双变量统计函数*/
	 static final int nexp_sfun_covar_samp              = 17; /*相关双变量统计函数*/
	static final int  nexp_sfun_corr                   = 18; /*相关双变量统计函数*/
	static final int  nexp_sfun_listagg                =19; /*统计函数*/
	static final int  nexp_sfun_to_bitmap              =20; /*内部函数*/
	static final int  nexp_sfun_udf			   =21;  /*js扩展函数*/
	static final int  nexp_sfun_listagg2               =22; /*统计函数*/
	static final int  nexp_sfun_dummy_max              =23;
	 
	/**
	 * Analytic function codes, 0..32; numbering differs from the sfun list for the same names.
	 */
	static final int  nexp_afun_invalid                = 0;
	static final int  nexp_afun_count                  = 1;
	static final int  nexp_afun_max                    = 2;
	static final int  nexp_afun_min                    = 3;
	static final int  nexp_afun_sum                    = 4;
	static final int  nexp_afun_avg                    = 5;
	static final int  nexp_afun_rank		   = 6;
	static final int  nexp_afun_count_star             = 7;
	static final int  nexp_afun_dense_rank             = 8;
	static final int  nexp_afun_row_number             = 9;
	static final int  nexp_afun_lag                    = 10;
	static final int  nexp_afun_lead                   = 11;
	static final int  nexp_afun_stddev                 = 12; /* Interrelated Binary_Statistical_Function IBSF */
	static final int  nexp_afun_stddev_pop             = 13; /* Interrelated Binary_Statistical_Function IBSF */
	static final int  nexp_afun_stddev_samp            = 14; /* Interrelated Binary_Statistical_Function IBSF */
	static final int  nexp_afun_variance               = 15; /*方差分析 */
	static final int  nexp_afun_var_pop                = 16; /*方差分析 */
	static final int  nexp_afun_var_samp               = 17; /*方差分析 */
	static final int  nexp_afun_covar_pop              = 18; /*相关双变量统计函数*/
	static final int  nexp_afun_covar_samp             = 19; /*相关双变量统计函数*/
	static final int  nexp_afun_corr                   = 20; /*相关双变量统计函数*/
	static final int  nexp_afun_ntile                  = 21;
	static final int  nexp_afun_first_value            = 22;
	 static final int nexp_afun_last_value             = 23;
	static final int  nexp_afun_percent_rank           = 24;
	static final int  nexp_afun_percentile_cont        = 25;
	static final int  nexp_afun_cume_dist              = 26;
	static final int  nexp_afun_percentile_disc        = 27;
	static final int  nexp_afun_ratio_to_report        = 28;
	static final int  nexp_afun_wm_concat              = 29; /*统计函数*/
	static final int  nexp_afun_udf			   = 30; /*js扩展函数*/
	static final int  nexp_afun_listagg                =31; /*统计函数*/	
	static final int  nexp_afun_nth_value             =32; /*内部函数*/

	/* 表达式的种类 */     	
	static final int  nexp_op_exp                              = 0;  /*  exp op exp */
	/**
	 * Expression kind codes; 8, 9 and 15 are skipped, so the codes are not a dense range.
	 */
	static final int  nexp_lneg                                = 1;  /* ! exp */
	static final int  nexp_bneg                                = 2;  /* ~ exp */
	static final int  nexp_datesub_exp                         = 3;  /* 日期减法 */
	static final int  nexp_simple_case                         = 4;  /*  case exp when lit1 then item1 ... else itemx end */
	static final int  nexp_bool_case                           = 5;  /*  case when bexp1 then item1 ... else itemx end */
	static final int  nexp_null                                = 6;  /*  null的表达式 */
	static final int  nexp_param                               = 7;  /*  只用于绑定的参数  */
	/**
	 * Code 10 follows 7; no kinds sit at 8 and 9.
	 */
	static final int  nexp_query_exp                           = 10; /*  查询表达式  */
	static final int  nexp_invocation                          = 11; /*  调用函数  */
	static final int  nexp_interval                            = 12; /*  日期上加时间值或从日期上减时间值  */
	static final int  nexp_global_var                          = 13; /*  全局变量  */
	static final int  nexp_prior                               = 14; /*  父列名  */
	/**
	 * Code 16 follows 14; there is no kind 15.
	 */
	static final int  nexp_sizeof                              = 16; /*  判断list的长度,属于Oracle Collection类型  */
	static final int  nexp_mul_array                           = 17;
	static final int  nexp_arraylen                            = 18;
	static final int  nexp_member_name                         = 19; /*  属于Java */
	static final int  nexp_member_access                       = 20; /* 属于Java */
	static final int  nexp_this                                = 21; /*  属于JPacker */
	static final int  nexp_base                                = 22;
	static final int  nexp_base_access                         = 23;
	static final int  nexp_new                                 = 24; /*  new Java keyword  */
	static final int  nexp_typeof                              = 25; /*  判断数据类型是否属于该类  */
	static final int  nexp_trig_name_ref                       = 26; /*  引用触发器列值，作为一个表达式在做合法性检查 */
	/**
	 * Codes 27..36 are the literal kinds, in one run.
	 */
	static final int  nexp_lt_int                              = 27; /* 整数  */        
	static final int  nexp_lt_bigint                           = 28; /* 长整数 */          
	static final int  nexp_lt_decimal                          = 29; /* 小数 */          
	static final int  nexp_lt_real                             = 30; /* 浮点数 */          
	static final int  nexp_lt_string                           = 31; /* 字符串 */         
	static final int  nexp_lt_bitstring                        = 32; /* 字节串 */          
	static final int  nexp_lt_text                             = 33; /* 文本文件  */      
	static final int  nexp_lt_binary                           = 34; /* 二进制  */            
	static final int  nexp_lt_blob                             = 35; /* 大常量 */      
	static final int  nexp_lt_timestamp                        = 36; /* 日期、时间 */                
	static final int  nexp_element_access                      = 37; /*创建集合引用表达式   */
	static final int  nexp_cast                                = 38; /*强制类型转换表达式 */
	static final int  nexp_qualified_name                      = 39; /*成员名或分量名*/
	static final int  nexp_contain_andnot                      = 40; /*包含与非*/
	static final int  nexp_contain_or                          = 41; /*包含或*/
	static final int  nexp_contain_and                         = 42; /*包含与*/
	static final int  nexp_col_name                            = 43;
	static final int  nexp_variable_name                       = 44; /*直接$XXX方式记录*/
	static final int  nexp_method_arg_name                     = 45; /*自定义函数参数区中参数名称*/
	static final int  nexp_sfun                                = 46; /*统计函数*/
	static final int  nexp_fieldref                            = 47; /*记录由多个字段组成的复合列*/
	static final int  nexp_sss                                 = 48; /*select,insert,update,delete,<<表达式*/
	static final int  nexp_sql_call                            = 49; /*record转换成的函数*/
	static final int  nexp_sql_min                             = 50; 
	static final int  nexp_sql_max                             = 51; 
	static final int  nexp_sql_null                            = 52; 
	static final int  nexp_trig_col_name                       = 53; 
	static final int  nexp_seq_member_name                     = 54; /*获取序列next_val或curr val*/
	static final int  nexp_row_num                             = 55; /*获取伪字段rownum*/
	static final int  nexp_record_member_access                = 56; /*获取record日期区成员*/
	static final int  nexp_bool                                = 57; /*逻辑表达式 */
	static final int  nexp_package                             = 58; /*包名*/
	static final int  nexp_afun                                = 59;         //分析函数
	static final int  nexp_grouping                            = 60;
	static final int  nexp_rollup                              = 61;
	static final int  nexp_cube                                = 62;
	static final int  nexp_grouping_sets                       = 63;
	static final int  nexp_sql_null2                           = 64; /*linked functions*/
	static final int  nexp_lchild                              = 65;
	static final int  nexp_tz_interval                         = 66;
	/**
	 * Used for conditions substituted into a large query by elimination.
	 */
	static final int nexp_rq			      = 67;  //elim大查询中的条件代入
	static final int   nexp_cursor			      = 68;  //虑除掉到等价的query_exp
	static final int   nexp_op_udef			      = 69;

	/* bool 表达式种类 */
	static final int nbexp_contains                            = 0; // contains(text, 'exp')
	/**
	 * Boolean expression kind codes, dense from 0 to 21.
	 */
	static final int nbexp_and                                 = 1; // exp and exp
	static final int nbexp_or                                  = 2; // exp or exp
	static final int nbexp_neg                                 = 3; // not(bexp)
	static final int nbexp_in_subquery                         = 4; // in (sss)
	static final int nbexp_lst_in_subquery                     = 5; // (exp, exp) in (sss)
	static final int nbexp_lst_ops_subquery                    = 6; // (exp, exp) = any (sss)
	static final int nbexp_lst_ops_lst                         = 7; // (exp, exp) = any (lst)
	static final int nbexp_ops_subquery                        = 8; // exp = all(sss) 
	static final int nbexp_exists                              = 9; // exists (sss)
	static final int nbexp_ops_lst                             = 10;
	static final int nbexp_in_lst                              = 11;
	static final int nbexp_between                             = 12;
	static final int nbexp_ops_exp                             = 13;
	static final int nbexp_isnull                              = 14;
	static final int nbexp_like                                = 15;
	static final int nbexp_exp                                 = 16;
	static final int nbexp_invocation                          = 17;
	static final int nbexp_sss                                 = 18;
	static final int nbexp_sql_call                            = 19;
	static final int nbexp_lit                                 = 20;
	static final int nbexp_row_like                            = 21;

	/* 'nexp_query_exp'的参数类型*/
	static final int nexp_argument_empty                       = 0;
	/**
	 * Argument shapes of a nexp_query_exp call, 0..9.
	 */
	static final int nexp_argument_normal                      = 1;
	static final int nexp_argument_param                       = 2;
	static final int nexp_argument_in                          = 3;
	static final int nexp_argument_from                        = 4;
	static final int nexp_argument_from_for                    = 5;
	static final int nexp_argument_distinct                    = 6;
	static final int nexp_argument_star                        = 7;
	static final int nexp_argument_plus                        = 8;
	static final int nexp_argument_mixed                       = 9;

	/**
	 * Spatial predicate codes, 0..10.
	 */
	static final int nexp_geo_st_within                       = 0;
	static final int nexp_geo_st_distance                     = 1;
	static final int nexp_geo_st_disjoint                     = 2;
	static final int nexp_geo_st_equals                       = 3;
	static final int nexp_geo_st_touches                      = 4;
	static final int nexp_geo_st_overlaps                     = 5;
	static final int nexp_geo_st_crosses                      = 6;
	static final int nexp_geo_st_intersects                   = 7;
	static final int nexp_geo_st_envintersects                = 8;
	static final int nexp_geo_st_contains                     = 9;
	static final int nexp_geo_st_relate                       = 10;

	 /**
	  * Fixed marker value for an inner function conversion; compared as is, so keep it unchanged.
	  */
	 static final int     NEXP_INNER_IFUN_CVT_FLAG     = 17219;   

	/*判断是否是相同的语句的标记*/      
	static final int          NEXP_IS_SAME_NORMAL                  = 0;    /* 进行正常的判断 */
	/**
	 * 0 means a plain comparison; the others are bit flags ORed together (1, 2, 4, ... 0x80).
	 */
	static final int          NEXP_IS_SAME_TRY_FIX_PARAM           = 1;    /* 如果是常量,进行绑定 */
	static final int 	  NEXP_IS_SAME_WITHOUT_BLANK    	         = 2;	    /* 去除空格 */
	static final int 	  NEXP_IS_SAME_IGNORE_SYM    	         = 4;	    /* 不进行symbol的比较 */
	static final int          NEXP_IS_SAME_PARAM_GRP_RECHK 	 = 8;	    /* 比较参数分组的合法性 */
	static final int          NEXP_IS_SAME_IGN_PARAM   	         = 0x10;    /* 忽略参数不进行比较 */
	static final int          NEXP_IS_SAME_NEED_CHECK_PARAM		 = 0x20;	    /* 可分组时,是否需要判断参数的限制 */
	static final int          NEXP_IS_SAME_QUERYEXP_CMP_ORGSQL	 = 0x40;	    /* csoft谓词分组，原条件与转换后分组和与转换前是否相同 */
	static final int          NEXP_IS_SAME_PARAM_AS_CONST		 = 0x80;    /* 参数根据常量处理，可能增加绑定 */

	/* 聚集函数处理扩展函数处理 */
	static final int 	  SFUN_IN_PHC_NONE     		= 0x0B;
	/**
	 * Values 0x0B..0x0D are states, not bits.
	 */
	static final int 	  SFUN_IN_PHC_ORG      		= 0x0C;
	static final int 	  SFUN_IN_PHC_NEW 	        = 0x0D;

	/**
	 * NEXP_INV_NONE is int 0 while the rest are chars; a kind holding 0 means none.
	 */
	static final int NEXP_INV_NONE       = 0;
	/**
	 * Call kinds are one char each; case matters, and the capital forms mark the FBI variant.
	 */
	static final char NEXP_INV_IFUN       = 'i';
	static final char NEXP_INV_IFUN_FBI   = 'I';
	static final char NEXP_INV_THIS       = 't';
	static final char NEXP_INV_CLS        = 'm';
	static final char NEXP_INV_PKG        = 'p';
	static final char NEXP_INV_PKG_FBI    = 'P';
	static final char NEXP_INV_AGGR       = 'a';
	static final char NEXP_INV_SQL        = 's';
	static final char NEXP_INV_SQL_FBI    = 'S';
	static final char NEXP_INV_SUBPG      = 'n';
	static final char NEXP_INV_DBLINK     = 'r';
	static final char NEXP_INV_C_LANG     = 'c';
	static final char NEXP_INV_J_LANG     = 'j';	
	/* for JSONB */
	 static final int        IS_JSONB_QUOTE                  = 2; //JSONB的字段加引号
	/**
	 * Plain codes 2..6, not bit flags; 1 is not assigned.
	 */
	static final int        IS_JSONB_CHECK                  = 3; // 检查是否后续多肚行需要变小写
	static final int        IS_JSONB_FALSE_MYSQL            = 4; //for like '不能在mysql中用
	static final int        IS_JSONB_CHECK_CAST             = 5; // 用于检查jsonb转成其他类型，是否需要加引号
	static final int        IS_JSONB_CHECK_MYSQL            = 6; // 用于mysql检查jsonb转成其他类型，是否需要加括号
	
	 /**
	  * Bit flags 1, 2, 4 on boolean expressions.
	  */
	 static final int NBEXP_DICIT_CAST2 = 1;// 字典表达式用dic_cast2 包起来  
	static final int 	    NBEXP_IN_CVT_OR     = 2;/*nbexp in查询转换为或表达式*/
	static final int  NBEXP_WITH_BINARY = 4;

   /**
    * Generation flags, one bit each from 1 up to 256; the next free bit is 512.
    */
   static final int NEXP_GEN_BY_RQ          =  1; 
   static final int  NEXP_GEN_FROM_DUAL      = 2;	    /* SELECT * FROM DM_DUAL */ 
   static final int NEXP_CAST_GEN_BY_LIKE       =4; 
   static final int NEXP_GEN_BY_COL          =  8;    /* 根据一般list生成*/
   static final int NEXP_IN_SEL_ITEM         =  16;   /* 用来标记目前是在select后的表达式列表中*/  
   static final int  NEXP_INV_GEN_BY_LIKE        =32;/*_LIKE_被替换为__后，函数生成的时候还原回来*/
   /**
    * Inner columns add to the table id to reach the original table, because one bit is not enough;
    * also used in the unique-check insert and delete SQL.
    */
   static final int NEXP_QNAME_BY_DM_INNER      = 64; /* DM inner columns should increase TABLE id to get org table, since one bit is not enough 
					        * add tip for inner columns for unique check insert / delete sql*/   
   static final int NEXP_WITH_BINARY=128;
   static final int NEXP_GEN_BY_ORDER_LT = 256;// 离线订阅发送带有order by的转换
}

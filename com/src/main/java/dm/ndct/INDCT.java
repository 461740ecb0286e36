/*
 * Holds the fixed codes shared by the dm.ndct types: table kinds, alter-table actions, partition
 * and column flags, privilege, label and timer codes, size limits and object name prefixes.
 * Because this is an interface, every field is implicitly public, static and final, and other
 * types use them by name, as label_tag_t does when it sizes its groups array with
 * LABEL_COMP_MAX_COUNT. Most groups are plain codes compared by equality. Others are single-bit
 * masks, combined with OR and tested with AND, and some masks are built from other constants. All
 * are compile-time constants, so callers compiled against an old value keep it until they are
 * recompiled.
 */
package dm.ndct;

public interface INDCT {
	
	/**
	 * Has no modifiers written, yet like every interface field it is public, static and final, the
	 * same as the fields below that spell out public final.
	 */
	final String GLOBAL_POLICY_GROUP = "SYS_DEFAULT";
	public final String NDCT_DEFAULT_CONTEXT_NAMESPACE = "USERENV";
	/**
	 * INDEX_ON_* are exclusive codes 0 to 2, compared by equality rather than tested as bits.
	 */
	public final int INDEX_ON_INDEXID = 0;
	public final int INDEX_ON_CLUID = 1;
	public final int INDEX_ON_SPACE = 2;
	public final int NDCT_MAX_DIS_COL_NUM =		16;
	public final int MAX_SYSOBJECT_INFO5_LEN	=	128;
	public final int NDCT_NO_LOCK	=3	;
	/**
	 * Units run from 1 (YEAR) to 6 (SEC). INTERVAL_HP_TYPE_NUM is 7, one past the last, so it
	 * falls outside the range of the six units.
	 */
	public final int INTERVAL_HP_TYPE_YEAR =1 ;
	public final int INTERVAL_HP_TYPE_MON =2 ;
	public final int INTERVAL_HP_TYPE_DAY =3 ;
	public final int INTERVAL_HP_TYPE_HOUR =4 ;
	public final int INTERVAL_HP_TYPE_MIN =5 ;
	public final int INTERVAL_HP_TYPE_SEC =6 ;
	public final int INTERVAL_HP_TYPE_NUM =7 ;


	/**
	 * Alter-table action codes, each compared by equality. Within this interface the sequence
	 * skips 23 and 32, so a new code has to be checked against every value listed here to avoid a
	 * clash.
	 */
	public final int	ALTTAB_TYPE_ADD_COL			=0;
	public final int ALTTAB_TYPE_SET_DEF =1;
	public final int ALTTAB_TYPE_DROP_DEF =2;
	public final int ALTTAB_TYPE_ADD_CONS =3;
	public final int ALTTAB_TYPE_DROP_CONS =4;
	public final int ALTTAB_TYPE_RENAME_COL =5;
	public final int ALTTAB_TYPE_MODIFY_COL =6;
	public final int ALTTAB_TYPE_RENAME_TABLE =7;
	public final int ALTTAB_TYPE_DROP_COL =8;
	public final int ALTTAB_TYPE_DROP_COLS =9;
	public final int ALTTAB_TYPE_EN_DISABLE_TRIG =10;
	public final int ALTTAB_TYPE_MODIFY_CONSTRAINT =11;
	public final int ALTTAB_TYPE_MODIFY_SPACE_LIMIT=12;
	public final int ALTTAB_TYPE_DROP_IDENTITY=13;
	public final int ALTTAB_TYPE_ADD_IDENTITY =14;
	public final int ALTTAB_TYPE_MERGE_PART_TABLE=15;
	public final int ALTTAB_TYPE_SPLIT_PART_TABLE=16;
	public final int ALTTAB_TYPE_SWITH_PART_TABLE=17;
	public final int ALTTAB_TYPE_MODIFY_LOCK_OPTION=18;
	public final int ALTTAB_TYPE_ENABLE_CONS =19;
	public final int ALTTAB_TYPE_DISABLE_CONS =20;
	public final int ALTTAB_TYPE_SET_NULL =21;
	public final int ALTTAB_TYPE_MODIFY_LOG_TYPE =22;
	public final int ALTTAB_TYPE_MODIFY_ERROR_ACTION =24;
	public final int ALTTAB_TYPE_ADD_PART_TABLE =25;
	public final int ALTTAB_TYPE_DROP_PART_TABLE =26;
	public final int ALTTAB_TYPE_SET_COL_STAT_FLAG =27;
	public final int ALTTAB_TYPE_WITH_COUNT_FLAG =28;
	public final int ALTTAB_TYPE_LOGGING =29;
	public final int ALTTAB_TYPE_REBUILD_COLUMNS =30;
	public final int ALTTAB_TYPE_ADD_COLS =31;
	public final int ALTTAB_TYPE_SET_COL_VISIBLE =33;
	public final int ALTTAB_TYPE_MODIFY_COLS =34;
	public final int ALTTAB_TYPE_ENABLE_ROW_MOVEMENT =35;
	public final int ALTTAB_TYPE_DISABLE_ROW_MOVEMENT =36;
	public final int ALTTAB_TYPE_MODIFY_PATHNAME =37;
	public final int ALTTAB_TYPE_MODIFY_FILENAME =38;
	public final int ALTTAB_TYPE_MODIFY_DIRECTORY =39;
	public final int ALTTAB_TYPE_MODIFY_DIRECTORY_LOCATION =40;
	public final int ALTTAB_TYPE_SET_HP_TEMPLATE =41;
	public final int ALTTAB_TYPE_USING_OUTTEXT =42;
	public final int ALTTAB_TYPE_HUGE_VERTICAL_ONLY =43;
	
	/* The flag is used as the item in 'table type' below. */
	public final int NDCT_TABLE_NORMAL				     =0;
	/**
	 * Each _S code is its base code plus one: range 6 and 7, hash 8 and 9, list 11 and 12, and the
	 * HUG_ variants 24 to 29 pair the same way.
	 */
	public final int NDCT_TABLE_GLOBAL_TEMP		    =1;
	public final int NDCT_TABLE_LOCAL_TEMP		      =2;
	public final int NDCT_TABLE_VERTICAL_PARTITION		=4;
	public final int NDCT_TABLE_VERTICAL_PARTITION_S	=5;
	public final int NDCT_TABLE_RANGE_PARTITION			=6;
	public final int NDCT_TABLE_RANGE_PARTITION_S		=7;
	public final int NDCT_TABLE_HASH_PARTITION			=8;
	public final int NDCT_TABLE_HASH_PARTITION_S		=9;
	public final int NDCT_TABLE_BITMAP_JOIN				  =10;
	public final int NDCT_TABLE_LIST_PARTITION			=11;
	public final int NDCT_TABLE_LIST_PARTITION_S		=12;
	public final int NDCT_TABLE_EXTERNAL				    =13;
	public final int NDCT_TABLE_ARR						        =14;
	public final int NDCT_TABLE_REMOTE					      =15;
	public final int NDCT_TABLE_HUGE                    =19;
	public final int NDCT_TABLE_HUG_RANGE_PARTITION        =24;
	public final int NDCT_TABLE_HUG_RANGE_PARTITION_S      =25;
	public final int NDCT_TABLE_HUG_HASH_PARTITION         =26;
	public final int NDCT_TABLE_HUG_HASH_PARTITION_S       =27;
	public final int NDCT_TABLE_HUG_LIST_PARTITION         =28;
	public final int NDCT_TABLE_HUG_LIST_PARTITION_S       =29;

	/**
	 * Every table type code here is at most 32 and below NDCT_TABLE_TMP_FLAG (64), so
	 * NDCT_TABLE_TYPE_MASK keeps any of them whole.
	 */
	public final int NDCT_TABLE_BITMAP					=32;

	
	/**
	 * The distribution kind sits in the top three bits of an int: HASH is 001, RAND 010, RANGE
	 * 011, LIST 100 and FULL 101, and NDCT_TABLE_DISTRIBUTE_MASK (0xE0000000) selects all three.
	 * Extract the kind with AND, then compare for equality. For example, 0x60000005 & 0xE0000000
	 * gives 0x60000000, the RANGE code.
	 */
	public final int NDCT_TABLE_HASH_DIS_MASK           = 0x20000000;
 	public final int NDCT_TABLE_RAND_DIS_MASK						= 0x40000000;
 	public final int NDCT_TABLE_RANGE_DIS_MASK						= 0x60000000;
 	/**
 	 * 0x80000000, 0xA0000000 and 0xE0000000 set the sign bit, so as Java ints they are negative.
 	 * Ordering comparisons would misplace them, while masking and equality work.
 	 */
 	public final int NDCT_TABLE_LIST_DIS_MASK						= 0x80000000;
	public final int NDCT_TABLE_FULL_DIS_MASK           = 0xA0000000;
 
 	public final int NDCT_TABLE_DISTRIBUTE_MASK							= 0xE0000000;

	/**
	 * Declared long because its set bits, 45 to 47 (0xE << 44), lie beyond the 32 bits of an int.
	 * ANDed with an int it clears every bit, so it only has meaning against a long value.
	 */
	public final long NDCT_TABLE_REDIS_STATE_MASK    = 0xE00000000000L;
	public final int	NDCT_TABLE_MV_TABLE_MASK		= 0x00200000;
	public final int	NDCT_TABLE_MV_LOG_MASK			= 0x00100000;
	/**
	 * Evaluates to 0x00300000, the union of the two MV bits, so a single AND tells whether either
	 * bit is set.
	 */
	public final int	NDCT_TABLE_MV_MASK			= (NDCT_TABLE_MV_TABLE_MASK|NDCT_TABLE_MV_LOG_MASK);
	/**
	 * 127, used by both view limits, is the largest value a signed byte can hold.
	 */
	public final int	NDCT_MV_LOG_MAX_FAST_VIEWS		= 127;
	public final int	NDCT_MV_TABLE_MAX_VIEWS		= 127;
	public final int VIRTUAL_COLUMN_TAG				= 2 ;
	/**
	 * VIRTUAL_COLUMN_REAL_MASK is 0xFFFF with the 0x4000 bit cleared, so ANDing strips the virtual
	 * marker from a 16-bit value. For example, 0x4005 & 0xBFFF gives 0x0005.
	 */
	public final int VIRTUAL_COLUMN_MASK			= 0x4000 ;
	public final int VIRTUAL_COLUMN_REAL_MASK			= 0xBFFF;	
	/**
	 * SIMPLE is 0, and AGGREGATE, JOIN, SUBQUERY and COMPLEX are the distinct single bits 1, 2, 4
	 * and 8. UNKNOWN (0xFF) has all four set, so only an equality test tells it apart from them.
	 */
	public final int NDCT_MV_TYPE_UNKNOWN			= 0xFF;
	public final int NDCT_MV_TYPE_SIMPLE			= 0x00;
	public final int NDCT_MV_TYPE_AGGREGATE		= 0x01;
	public final int NDCT_MV_TYPE_JOIN			= 0x02;
	public final int NDCT_MV_TYPE_SUBQUERY		= 0x04;
	public final int NDCT_MV_TYPE_COMPLEX			= 0x08;

	/**
	 * Bit 7 (128) and bit 6 (64) sit above the table type code. NDCT_TABLE_TYPE_MASK is 64 - 1 =
	 * 63 (0x3F) and keeps the low six bits. Example: 0x48 is TMP_FLAG | 8, and 0x48 & 0x3F gives
	 * 8, NDCT_TABLE_HASH_PARTITION.
	 */
	public final int NDCT_TABLE_SUB_PARTITION_DESC = (1<<7);
	public final int NDCT_TABLE_TMP_FLAG = (1<<6);
	public final int NDCT_TABLE_TYPE_MASK = (NDCT_TABLE_TMP_FLAG -1);
	
	public final int NDCT_MV_STATUS_UNUSEABLE		= 0;
	public final int NDCT_MV_STATUS_FRESH		= 1;
	public final int NDCT_MV_STATUS_NEEDS_COMPILE	= 3;
	public final int NDCT_MV_STATUS_COMPILE_ERROR	= 4;
	public final int NDCT_MV_STATUS_NEEDS_FULL_REFRESH= 5;
	public final int NDCT_MV_STATUS_UNDEFINED		= 6;

	public final int NDCT_MV_REFRESH_FAST		= 0;
	public final int NDCT_MV_REFRESH_COMPLETE	= 1;
	public final int NDCT_MV_REFRESH_NULL		= 2;
	
	public  final int		NDCT_COL_TYPE_RANGE_PART		=  1 ;
	public  final int		NDCT_COL_TYPE_HASH_PART			=  2 ;
	public  final int		NDCT_COL_TYPE_LIST_PART			=  3;
	
	
	/* the namelen appended to NPART_DESC_T's subtable name,
	 * it is like "to_char(id)" or "4567" */
	public final int SUBTBL_APD_NAMELEN		= 8;

	public final int NDCT_MAX_H_PARTITION_COLS = 16;
	
	public final int NDCT_MAX_V_PARTITIONS	= 32;
	/**
	 * 65535 is 0xFFFF, the largest unsigned 16-bit value. The _TMP and FLDR limits use the smaller
	 * 2048.
	 */
	public final int NDCT_MAX_H_PARTITIONS	= 65535;
	public final int NDCT_MAX_H_PARTITIONS_TMP = 2048;
	public final int NDCT_FLDR_MAX_H_PARTITIONS	= 2048;
	//TYPEDEF_ENUM
	public final int NDCT_TABLE_CLUSTERBTR		=0;
	public final int NDCT_TABLE_NOBRANCH		=1;
	public final int NDCT_TABLE_BRANCH1			=2;
	public final int NDCT_TABLE_BRANCH2			=3;
	//IFUNC_NORMAL : 0 ,READONLY : 1 ,MPP_BRO : 2 ,MPP_FORBIDEN : 4 ,NOT_READONLY : 16 ,INNER : 32
	//MOUNT_ONLY : 64 ,INCLUDE_SQL : 128 (BIT_MASK,CAN_OR)                              
	public final int NDCT_IFUN_NORMAL				 =0x00;
	/**
	 * Unlike the numbered codes, these are single bits combined with OR: READ_ONLY | MPP_BRO is
	 * 0x03. NORMAL is 0, so it can only be detected by comparing the whole value with 0, not by a
	 * bit test.
	 */
	public final int NDCT_IFUN_READ_ONLY	         =0x01	;
	public final int NDCT_IFUN_MPP_BRO	         =0x02	;
	public final int NDCT_IFUN_MPP_FORBIDEN	         =0x04	;
	public final int NDCT_IFUN_NOT_READ_ONLY	         =0x10	;
	public final int NDCT_IFUN_INNER	         =0x20	;
	public final int NDCT_IFUN_MOUNT_ONLY	         =0x40	;
	public final int NDCT_IFUN_INCLUDE_SQL	         =0x80	;
	public final int NDCT_IFUN_ORA_COMPATIBLE	 =0x100 ;
	public final int NDCT_IFUN_TRX_ACTION	 =0x200 ;

	public final int NDCT_QUERY_REWRITE_MAX_REGEX	=1024;

	/**
	 * Each prefix _LEN here equals the character count of its string: "MTAB$_" has 6, "BMJ$_" 5,
	 * "BM$_" 4, "MDRT$" 5, "ARR$" 4 and "TRIG_ARR$" 9. A prefix and its length therefore have to
	 * change together.
	 */
	public final int	NDCT_MV_PREFIX_LEN		= 6;
	public final String NDCT_MV_TAB_PREFIX		= "MTAB$_";
	public final int NDCT_MV_LOG_PURGE_TYPE_LEN = 4;
	public final String	NDCT_MV_LOG_PURGE_TRIGGER_PREFIX 		= "MTRG_PURGE_MVLOG_";
	public final String	NDCT_MV_REFRESH_TRIGGER_PREFIX 		= "MTRG_REFRESH_MVIEW_";
	public final String NDCT_BM_JOIN_TAB_PREFIX = "BMJ$_";
	public final int NDCT_BM_JOIN_TAB_PREFIX_LEN = 5;
	public final String NDCT_BM_TAB_PREFIX = "BM$_";
	public final int NDCT_BM_TAB_PREFIX_LEN = 4;
	public final String NDCT_GEO_ND_TAB_PREFIX = "MDRT$";
	public final int NDCT_GEO_ND_TABLE_PREFIX_LEN = 5;
	public final int NDCT_GEO_ND_TRIG_LEN = 13;
	public final String NDCT_ARR_TAB_PREFIX = "ARR$";
	public final int NDCT_ARR_TAB_PREFIX_LEN 	= 4;
	public final String NDCT_ARR_TRIG_PREFIX = "TRIG_ARR$";
	public final int NDCT_ARR_TRIG_PREFIX_LEN 	= 9;
	public final int NDCT_BM_JOIN_BITMAP_INFO_CTL_LEN = 1;
	public final int NDCT_BM_JOIN_BITMAP_INFO_MIN_LEN = 4;
	public final int NDCT_BM_JOIN_BITMAP_INFO_MAX_LEN = 2048;
	public final int NDCT_BM_JOIN_BITMAP_INFO_DEF_LEN = 2048;

	//for table private
	public final	int	NDCT_TAB_LLOG_NONE		 = 0x0000;  
	/**
	 * The level bits are 1, 2, 4 and 8. NDCT_TAB_LLOG_INI_MASK is 1 | 2 | 4 = 7, so it covers T, S
	 * and D but leaves out R (0x08).
	 */
	public final	int	NDCT_TAB_LLOG_LV_T		 = 0x0001;  
	public final	int	NDCT_TAB_LLOG_LV_S		 = 0x0002;  
	public final	int	NDCT_TAB_LLOG_LV_D		 = 0x0004;
	public final	int	NDCT_TAB_LLOG_LV_R		 = 0x0008;
	public final	int	NDCT_TAB_LLOG_INI_MASK	= ( NDCT_TAB_LLOG_LV_T|NDCT_TAB_LLOG_LV_S|NDCT_TAB_LLOG_LV_D);
	/**
	 * Shares the value 0x0001 with NDCT_TAB_LLOG_LV_T, so the two can only be told apart when they
	 * are kept in different fields.
	 */
	public final	int	NDCT_TAB_ENALE_ROW_MOVE	 = 0x0001;  

	public final int NDCT_PCK_REMOVE_OBJ	=0	;
	public final int NDCT_PCK_REMOVE_SYS	=1	;
	public final int NDCT_PCK_REMOVE_ALL	=2	;
	
	public final int NDCT_PRIV_OBJ	=1	;
	public final int NDCT_PRIV_SYS	=2	;
	public final int NDCT_PRIV_ROLE	=3	;
	//TYPEDEF_ENUM
	public final int STORAGE_MASTER_HP_DEF = 1;
	public final int STORAGE_TABLE_DEF = 2;
	
	//TYPEDEF_ENUM
	public final int NDCT_STORAGE_STAT_NONE = 0;
	public final int NDCT_STORAGE_STAT_SYN = 1;
	public final int NDCT_STORAGE_STAT_ASYN = 2;
	public final int NDCT_STORAGE_STAT_NULL = 3;
	
	//TYPEDEF_ENUM
	public final int NDCT_STORAGE_STAT_ON = 0;
	/**
	 * ON reuses 0 like NDCT_STORAGE_STAT_NONE, and EXCEPT reuses 1 like SYN, so a stored value
	 * alone does not show which group it belongs to.
	 */
	public final int NDCT_STORAGE_STAT_EXCEPT = 1;
	
	public final int NDCT_TABLE_NO_SET_STAT  = 0X00;
  public final int NDCT_TABLE_SET_STAT  = 0X01;
  public final int NDCT_TABLE_SET_STAT_WITH_COL  = 0X02;

	//TYPEDEF_ENUM
	public final int NDCT_CLSID_ECPT 	= 0x01;
	public final int NDCT_CLSID_CSR		= 0x02;
	public final int NDCT_CLSID_RSETOBJ	= 0x03;
	public final int NDCT_CLSID_CLTN	= 0x04;

	//TYPEDEF_ENUM
	public final int NDCT_CLS_SYS = 0x01;		/* 系统类 */
	public final int NDCT_CLS_DB  = 0x02;		/* 数据库类 */
	public final int NDCT_CLS_SCH = 0x03;		/* 模式类 */

	public final int NDCT_MAX_TEXT_SIZE = 32768;
	public final int NDCT_MAX_SCHEMAS = 128;
	//TYPEDEF_ENUM
	public final int NSYN_TYPE_PUBLIC = 1;
	public final int NSYN_TYPE_USER = 2;

	//TYPEDEF_ENUM
	public final int NDCT_LOG_TYPE_FULL=0		;
	/**
	 * NDCT_LOG_TYPE_LAST is 3, one past NONE, which equals the count of the three log types before
	 * it.
	 */
	public final int NDCT_LOG_TYPE_UNLOB=1		;
	public final int NDCT_LOG_TYPE_NONE=2		;
	public final int NDCT_LOG_TYPE_LAST=3		;
	
	//TYPEDEF_ENUM
	public final int NDCT_DISABLE_WHEN_ERROR = 0 ;
	public final int NDCT_TRUNC_WHEN_ERROR = 1;
	
	/**
	 * Compression levels span 0 to 10, and NDCT_HUGE_COL_CPR_TYPE_SNPY_LVL below equals the upper
	 * bound of 10.
	 */
	public final int NDCT_HUGE_COL_COMPRESS_MIN_LEVEL	=		0;
	public final int NDCT_HUGE_COL_COMPRESS_MAX_LEVEL	=		10;

	//TYPEDEF_ENUM
	public final int NDCT_HUGE_COL_CPR_TYPE_SNPY_LVL	=10;
	public final int NDCT_HUGE_COL_CPR_TYPE_INVALID		=0;
	public final int NDCT_HUGE_COL_CPR_TYPE_ZIP			  =1;
	public final int NDCT_HUGE_COL_CPR_TYPE_HCC			  =2;
	public final int NDCT_HUGE_COL_CPR_TYPE_XDEC		  =4;
	public final int NDCT_HUGE_COL_CPR_TYPE_DEF			=1;
	public final int NDCT_HUGE_COL_CPR_TYPE_QUERY_LOW   =2;
	public final int NDCT_HUGE_COL_CPR_TYPE_QUERY_HIGH  =3;

	public final int PKG_STATE_NORMAL	=0		;
	public final int PKG_STATE_CREATE	=1		;
	public final int PKG_STATE_CREATE_BODY	=2		;

	public final int PKG_STATE_CREATE_INIT	=3		;
	public final int PKG_STATE_CREATE_METHOD	=4		;

	/**
	 * Package kinds are single char codes, compared as char values rather than as strings.
	 */
	public final char PKG_TYPE_PKG			='P';
	public final char PKG_TYPE_CLASS		='C';
	public final char PKG_TYPE_TYPE		='T';
	public final char PKG_TYPE_JAVA		='J';
	
	public final int NDCT_DBLINK_DB_TYPE_DM		=0	;
	public final int NDCT_DBLINK_DB_TYPE_ORCL		=1	;
	public final int NDCT_DBLINK_DB_TYPE_ODBC		=2	;
	public final int NDCT_DBLINK_MAX_CON_STR_LEN        =500;
	
	/**
	 * Privilege object kinds run from 0 to 10 with no gaps.
	 */
	public final int PRIV_TYPE_SYS  = 0;
	public final int PRIV_TYPE_TV   = 1;
	public final int PRIV_TYPE_COL  = 2;
	public final int PRIV_TYPE_PF   = 3;
	public final int PRIV_TYPE_ROLE = 4;
	public final int PRIV_TYPE_SEQ  = 5;
	public final int PRIV_TYPE_PKG  = 6;
	public final int PRIV_TYPE_DMN  = 7;
	public final int PRIV_TYPE_CHARSET=8;
	public final int PRIV_TYPE_CLLT =9;
	public final int PRIV_TYPE_DIR = 10;

	/**
	 * Levels, groups and compartments share the bounds 0 and 9999, which is at most four decimal
	 * digits.
	 */
	public final int MAC_LEVEL_MIN_ID = 0;
	public final int MAC_LEVEL_MAX_ID = 9999;

	public final int MAC_GROUP_MIN_ID = 0;
	public final int MAC_GROUP_MAX_ID = 9999;
	
	public final int MAC_COMPARTMENT_MIN_ID = 0;
	public final int MAC_COMPARTMENT_MAX_ID = 9999;
	
	public final int MAC_LABEL_MAX_LEN = 4000;
	public final int MAC_LABEL_MIN_LEN = 1;
	public final int MAC_LABEL_MIN_TAG = 0;
	/**
	 * 999999999 has nine digits and fits in an int, whose maximum is 2147483647.
	 */
	public final int MAC_LABEL_MAX_TAG = 999999999;

	public final int MAC_DROP_POLICY_WITH_COL = 1;
	public final int MAC_DROP_POLICY_WITHOUT_COL =0;

	/**
	 * Drop and remove use the same encoding, 1 with the column and 0 without, even though the two
	 * pairs are declared in opposite order.
	 */
	public final int MAC_REMOVE_POLICY_WITHOUT_COL = 0;
	public final int MAC_REMOVE_POLICY_WITH_COL   = 1;

	public final int LABEL_COMP_MAX_COUNT		=	2048;

	public final int MAC_TABLE_POLICY_MAX_COUNT  =	32;

	/**
	 * Single bits from 0x01 to 0x10 that combine with OR. For example, WRITE | READ is 0x03.
	 */
	public final int MAC_USRPOLICY_TYPE_WRITE	=	0x01;
	public final int MAC_USRPOLICY_TYPE_READ	=	0x02;
	public final int MAC_USRPOLICY_TYPE_DEF	=	0x04;
	public final int MAC_USRPOLICY_TYPE_ROW	=	0x08;
	public final int MAC_USRPOLICY_TYPE_PRIVS =   0x10;


	/**
	 * 1, 0 and -1 follow the sign pattern of a three-way comparison. LABEL_ERR is -2, outside that
	 * pattern, so an error cannot be read as one of the three results.
	 */
	public final int LABEL_DOM = 1;
	public final int LABEL_EQU = 0;
	public final int LABEL_NO_DOM = -1;
	public final int LABEL_ERR = -2;


	
	/**
	 * Each privilege is a single bit, and each _STR text spells the part of its constant's name
	 * between LABEL_PRIV_ and _STR, so the bit and text forms map one to one.
	 */
	public final int LABEL_PRIV_READ =	0x01;
	public final int LABEL_PRIV_FULL =	0x02;
	public final int LABEL_PRIV_WRITEUP =	0x04;
	public final int LABEL_PRIV_WRITEDOWN =	0x08;
	public final int LABEL_PRIV_WRITEACROSS =	0x10;
	public final String	LABEL_PRIV_READ_STR	=	"READ";
	public final String	LABEL_PRIV_FULL_STR	=	"FULL";
	public final String	LABEL_PRIV_WRITEUP_STR	=	"WRITEUP";	
	public final String	LABEL_PRIV_WRITEDOWN_STR	=	"WRITEDOWN";
	public final String	LABEL_PRIV_WRITEACROSS_STR	=	"WRITEACROSS";


	/**
	 * These are sequential codes, not bits: UPD is 3, which equals SEL | INS, so they must be
	 * compared by equality.
	 */
	public final int LABEL_OPT_TYPE_SEL = 1;
	public final int LABEL_OPT_TYPE_INS = 2;
	public final int LABEL_OPT_TYPE_UPD = 3;
	public final int LABEL_OPT_TYPE_DEL = 4;
	public final int LABEL_OPT_TYPE_UPD_UP = 5;		/* 表示更新可以写向上即严格写向上 */
	public final int LABEL_OPT_TYPE_UPD_DOWN = 6;		/* 表示更新可以写向下即严格写向下 */
	public final int LABEL_OPT_TYPE_UPD_ACROSS = 7;	/* 表示更新可以写平级即严格写平级 */

	public final int LABEL_OPT_TYPE_UPD_UP_ACROSS = 8;	/* 更新可写向上平级即可写向上平级 */

	public final int LABEL_OPT_TYPE_UPD_DOWN_ACROSS = 9;	/* 更新可写向下平级即可写向下平级 */

	/**
	 * 1 << 28 is 0x10000000, far above the column flags 0x01 to 0x08 below, so it never overlaps
	 * them.
	 */
	public final int COL_FLAG_DUAL = (1<<28);

	public final int COL_FLAG_IDENT = 0x01;
	public final int COL_FLAG_CALC  = 0x02; 
	public final int COL_FLAG_LABEL = 0x04;
	public final int COL_FLAG_HIDE  = 0x08;
	
	public final int DICT_INDEX_RANGE_SIZE = 2048;
	
	/**
	 * Neither login state uses 0, so an int left at its Java default matches neither LOCKED nor
	 * UNLOCKED. For DUP_STATE, by contrast, 0 is INVALID.
	 */
	public final int LOGIN_STATE_UNLOCKED = 2;
	public final int LOGIN_STATE_LOCKED =1;

	public final int DUP_STATE_OK =1;
	public final int DUP_STATE_INVALID =0;
	//typedef enum
	public final int DUP_LOGIN_STATE_OK = 0;
	public final int DUP_LOGIN_STATE_RUN = 1;
		/* It is used to tell logins thread to wait while executing stateful operations. */
	public final int DUP_LOGIN_STATE_WAIT = 2;

	public final int DUP_LOGIN_STATE_EXIT = 3;
	/* It is used to tell logins thread to exit while exiting state. */
	public final int DUP_LOGIN_STATE_EXITED = 4;
	
	public final int DICT_METHOD_TYPE_DEFAULT	=	0;
	public final int DICT_METHOD_TYPE_PKG	=	1;
	public final int DICT_METHOD_TYPE_OBJ	=	2;
	public final int DICT_METHOD_TYPE_MAP	=	3;
	public final int DICT_METHOD_TYPE_ORDER	=	4;
	

	public final String	NDCT_HUGE_ASS_TAB_TYPE_AUX = "$AUX";
	public final String NDCT_HUGE_ASS_TAB_TYPE_RAUX = "$RAUX";


    // TYPEDEF_ENUM
	public final int 	NDCT_ID_BTMP_TYPE_TAB                            = 0;
	public final int 	NDCT_ID_BTMP_TYPE_VIEW                           = 1;
	public final int 	NDCT_ID_BTMP_TYPE_IND                            = 2;
	/**
	 * NDCT_ID_BTMP_NUM is 3, the count of types 0 to 2 above it, so it can size an array indexed
	 * by those types.
	 */
	public final int 	NDCT_ID_BTMP_NUM								 = 3;

	
 // TYPEDEF_ENUM 
	public final int timer_sched_auto_exec          				= 0;
	public final int timer_sched_exec_once                         = 1;
	public final int timer_sched_exec_daily                        = 2;
	public final int timer_sched_exec_weekly                       = 3;
	public final int timer_sched_exec_monthly_one_day              = 4;
	public final int timer_sched_exec_monthly_first_week           = 5;
	public final int timer_sched_exec_monthly_second_week          = 6;
	public final int timer_sched_exec_monthly_third_week           = 7;
	public final int timer_sched_exec_monthly_forth_week           = 8;
	public final int timer_sched_exec_monthly_last_week            = 9;

	// TYPEDEF_ENUM
	public final	int	TIMER_FREQ_TYPE_YEARLY = 1;
	public final	int	TIMER_FREQ_TYPE_MONTHLY = 2;
	/**
	 * WEEKLY is 10, outside the 1 to 6 run of the others, so these codes do not order frequencies
	 * by period length.
	 */
	public final	int	TIMER_FREQ_TYPE_WEEKLY = 10;
	public final	int	TIMER_FREQ_TYPE_DAILY = 3;
	public final	int	TIMER_FREQ_TYPE_HOURLY = 4;
	public final	int	TIMER_FREQ_TYPE_MINUTELY = 5;
	public final	int	TIMER_FREQ_TYPE_SECONDLY = 6;

	/**
	 * NONE is 0, and each other constant is one distinct bit from 0x001 to 0x200, ten in all, so
	 * several BY rules can be held in one int with OR.
	 */
	public final	int	TIMER_REPEAT_INTERVAL_NONE = 0x00000000;
	public final	int	TIMER_REPEAT_INTERVAL_NOMAL = 0x00000001;
	public final	int	TIMER_REPEAT_INTERVAL_BYMONTH = 0x00000002;
	public final	int	TIMER_REPEAT_INTERVAL_BYWEEKNO = 0x00000004;
	public final	int	TIMER_REPEAT_INTERVAL_BYYEARDAY = 0x00000008;
	public final	int	TIMER_REPEAT_INTERVAL_BYDATE = 0x00000010;
	public final	int	TIMER_REPEAT_INTERVAL_BYMONTHDAY = 0x00000020;
	public final	int	TIMER_REPEAT_INTERVAL_BYDAY = 0x00000040;
	public final	int	TIMER_REPEAT_INTERVAL_BYHOUR = 0x00000080;
	public final	int	TIMER_REPEAT_INTERVAL_BYMINUTE = 0x00000100;
	public final	int	TIMER_REPEAT_INTERVAL_BYSECOND = 0x00000200;
		
	/**
	 * JSON column kinds start at 1, so a zero value matches none of them.
	 */
	public final int JSON_COL_TYPE_EXISTS				=1;
	public final int JSON_COL_TYPE_QUERY				=2;
	public final int JSON_COL_TYPE_VALUE				=3;
	public final int JSON_COL_TYPE_NESTED				=4;
	public final int JSON_COL_TYPE_ORDINALITY			=5;

	/*身份列类型*/
	public final int NDCT_IDEN_IDENTITY 		      		= 1;	/*IDENTITY COLUMN*/
	public final int NDCT_IDEN_INCREMENT                = 2;	/*INCREMENT COLUMN*/





}

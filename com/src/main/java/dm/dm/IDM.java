/*
 * Gathers the integer, char and string constants of the dm.dm package: enumerations coded as small
 * ints, size and length limits, sentinel values and character codes. As interface fields, every
 * one is implicitly public, static and final, and each is a compile-time constant. Implementing
 * classes read them unqualified, and Java inlines their values into every class that reads them,
 * so changing one means recompiling those readers. Some constants are built from others, so
 * editing DM_PAGE_SIZE, ULINT_UNDEFINED, LINT_MAX or ULINT_SIZE also changes MIN_DATAFILE_SIZE,
 * SESS4_INVALID_ID, LINT_MIN and DMBOOL_SIZE.
 */
package dm.dm;

public interface IDM {
    /**
     * Distinct consecutive codes 0 to 12, with QUA_UNKNOWN as 13, so each can serve as its own
     * switch case label.
     */
    public final static int QUA_Y  = 0;
    public final static int QUA_YM = 1;
    public final static int QUA_MO = 2;
    public final static int QUA_D  = 3;
    public final static int QUA_DH = 4;
    public final static int QUA_DHM = 5;
    public final static int QUA_DHMS = 6;
    public final static int QUA_H    = 7;
    public final static int QUA_HM   = 8;
    public final static int QUA_HMS  = 9;
    public final static int QUA_M    = 10;
    public final static int QUA_MS   = 11;
    public final static int QUA_S    = 12;
    public final static int QUA_UNKNOWN  =13;

    /**
     * These equal Integer.MAX_VALUE and Integer.MIN_VALUE; the literal 2147483648 compiles only as
     * the operand of unary minus, as it is here.
     */
    public final static int IDENTITY_INT_MAX_VALUE  =                2147483647;
    public final static int IDENTITY_INT_MIN_VALUE  =                -2147483648;

    /**
     * Plain ints rather than boolean, so a field using them can also hold the codes from 2 upward.
     */
    public final static int FALSE                   =0; 
    public final static int TRUE                    =1; 
    /**
     * DM_UNKNOWN and DM_MAXVALUE share the value 2, so no comparison can tell them apart and a
     * switch can use only one of them as a case label.
     */
    public final static int DM_UNKNOWN              =2;
    public final static int DM_MAXVALUE             =2;
    public final static int DM_NULL2                =3;
    public final static int DM_LIKE_PTN             =4;
    public final static int DM_SQL_MIN              =5; 
    public final static int DM_SQL_MAX              =6; 

    public final static int USING_OUTTEXT_MIN_LEN       =40;
    public final static int USING_OUTTEXT_MORE_LEN      =100; 



    /*
     *   Maximum value of 4 byte unsigned integer
     */
    public final static int ULINT_UNDEFINED            =((int)(-1));                                                           

    /**
     * 0x00FFFFFF is 16,777,215, the largest value that fits in the low 24 bits.
     */
    public final static int ULINT_ID_MAX	           =0x00FFFFFF;                 //  16M

    /**
     * -2 read as unsigned 32 bits is 0xFFFFFFFE, one below ULINT_UNDEFINED (-1, 0xFFFFFFFF), so
     * the maximum never equals the undefined marker; plain int comparison treats both as negative,
     * while Integer.compareUnsigned gives their unsigned order.
     */
    public final static int ULINT_MAX                 =((int)(-2));     

    public final static int LINT_MAX                   =((int)0x7FFFFFFF);
    /**
     * Evaluates to -0x7FFFFFFF - 1 = -2147483648, the same as IDENTITY_INT_MIN_VALUE, and follows
     * any change to LINT_MAX.
     */
    public final static int LINT_MIN                   =((int)((int)(((int)-LINT_MAX) - 1)));

    /*
     *           Maximum value of 2 byte unsigned integer
     */
    public final static    int USINT_UNDEFINED                    =((int)(-1));                                                          

    /**
     * Same pattern as the four-byte pair, but for two bytes: USINT_UNDEFINED (-1) and USINT_MAX
     * (-2) cast to short or masked with 0xFFFF give 0xFFFF and 0xFFFE (65535 and 65534), while as
     * ints they stay negative.
     */
    public final static int    USINT_MAX                     =((int)(-2));       

    /**
     * 0x7FFF is 32767, equal to Short.MAX_VALUE.
     */
    public final static int SINT_MAX                   =0x00007FFF;    /* maximum signed short value */
    /**
     * 0xFFFF8000 is an int literal with the top bit set, so it is already -32768 (Short.MIN_VALUE)
     * and the cast changes nothing.
     */
    public final static int SINT_MIN                   =(int)0xFFFF8000; /* minimum signed short value */


    /*
     *           constant is used as an undefined value of 4 byte session id
     */

    public final static  int    SESS4_INVALID_ID                      =ULINT_UNDEFINED; ;
    public final static  int    MIN_PWD_LEN                     =9;
    public final static  int    MAX_PWD_LEN                     =48; 
    /**
     * dmid_t and dmpath_t size their char buffers as NAMELEN + 4 (132) and MAX_PATH_LEN + 4 (260),
     * and dmpara_analysis_t uses 2 * MAX_PATH_LEN (512) for desc, so changing these resizes those
     * buffers.
     */
    public final static  int    NAMELEN		                    =128;                                                                
    public final static  int    MAX_PATH_LEN                    =256;                                                          
    public final static  int    MAX_DRIVER_LEN                  =32; 


    /*
     *        Enum value for uniq conflict
     */
    public final static int UNIQUE_CONFLICT_CHECK	        =0;                                           
    /**
     * The values run 0, 1, 3, 4 with 2 unassigned, so a stored 2 matches none of these constants.
     */
    public final static int UNIQUE_CONFLICT_IGNORE	        =1;   
    public final static int UNIQUE_CONFLICT_OVERWRITE	    =3;   
    public final static int UNIQUE_CONFLICT_RESERVE	        =4; 

    /*
     *    Dmtime
     */
    public final static int DMTIME_SIZE                =12;

    /*
     *       Basic type
     */
    public final static int DM_PAGE_SIZE               =4096;  
    public final static int DM_EXTENT_SIZE             =64;    
    /**
     * 8 is a power of two, so (n + MEM_ALIGN_SIZE - 1) & -MEM_ALIGN_SIZE rounds n up to a multiple
     * of it; for example, 13 becomes 16.
     */
    public final static int MEM_ALIGN_SIZE             =8;
    public final static int BYTE_SIZE	               =1;
    public final static int USINT_SIZE	               =2; /* size of USINT */ 
    public final static int ULINT_SIZE                 =4;
    /**
     * Defined through ULINT_SIZE, so it is 4 and follows any change there.
     */
    public final static int DMBOOL_SIZE                =ULINT_SIZE;    /* DMBOOL in memory */
    public final static int DDWORD_SIZE                =8;	 /* 8b integer data s type */
    public final static int DMDT_SIZE                  =8;
    public final static int TIME_SIZE                  =12;     /* size of DMTIME_STRUCT */
    public final static int LINT64_SIZE                =8;
    public final static int DEC_SIZE                   =64;


    /**
     * STR_SIZE, TXT_SIZE, MAX_STR_LEN, BIT_MAX_LEN and BIN_MAX_LEN are all 32767 (0x7FFF,
     * Short.MAX_VALUE), written in decimal in some places and in hex in others.
     */
    public final static int STR_SIZE                   =32767;
    public final static int IYM_SIZE                   =12;
    public final static int IDT_SIZE                   =24;
    public final static int TXT_SIZE                   =32767;
    /*
     *         Length of a row ID, transaction ID, rollback pointer
     */
    public final static int ROWID_SIZE                 =6;      
    /**
     * Six bytes hold values up to 2^48 - 1 and seven bytes up to 2^56 - 1, so either one read as a
     * number needs a long, not an int.
     */
    public final static int TRXID_SIZE                 =6;
    public final static int ROLPTR_SIZE                =7;
    /*
     *            max storage string len
     */
    public final static int MAX_STORAGE_STR_LEN          =8188; 

    /*
     *         max string len in sql
     */
    public final static int MAX_STR_LEN                  =0x00007FFF;


    /**
     * 0x7FFE is 32766, one below MAX_STR_LEN.
     */
    public final static int MAX_TXT_IN_ROW_LEN          =0x00007FFE;
    public final static int MAX_SMALL_STR_LEN           =4096;
    public final static int MAX_BLOB_IN_ROW_LEN         =949;  

    public final static int MAX_KEY_BUF_LEN            =512;

    public final static int DEC_MAX_LEN                =38;

    /**
     * Each equals the digit count of its type's largest value, without a sign: 2147483647 and
     * 4294967295 have 10 digits, 9223372036854775807 has 19 and 18446744073709551615 has 20; text
     * for a negative value needs one more place for '-'.
     */
    public final static int LINT_MAX_LEN               =10;
    public final static int ULINT_MAX_LEN              =10;
    public final static int LINT64_MAX_LEN             =19;
    public final static int ULINT64_MAX_LEN            =20;
    public final static int ADDR_STR_MAX_LEN	       =18;

    /*
     *         some useful macro
     */
    public final static int XDEC_MAX_LEN                        =38; 
    /**
     * XDEC_MAX_LEN and XDEC_MAX_PREC equal DEC_MAX_LEN (38).
     */
    public final static int XDEC_MAX_PREC                        =38;
    public final static int XDEC_DEF_LEN                        =20;
    public final static int XDEC_DEF_PREC                       =0;
    /**
     * XDEC_STORE_LEN (22) is one more than XDEC_REC_LEN (21).
     */
    public final static int XDEC_STORE_LEN                      =22;
    public final static int XDEC_REC_LEN                        =21;
    public final static int XDEC_BASE_100                       =100;
    public final static int XDEC_SIGN_NEGATIVE                  =62;
    /**
     * 0x80 (128) and 0xC1 (193) are above the byte range, so storing them in the byte field
     * xdec_t.sign needs a cast that yields -128 and -63; to compare that byte with these ints, use
     * (sign & 0xFF).
     */
    public final static int XDEC_SIGN_ZERO                      =0x80;     //128;
    public final static int XDEC_SIGN_POSITIVE                  =0xC1;   //193
    public final static int XDEC_AJUST_NEGATIVE                 =(101);     //获取负数位数调整值

    public final static int XDEC_AJUST_POSITIVE                 =1;     //获取正数位数调整值
    /**
     * 102 is one above XDEC_AJUST_NEGATIVE (101).
     */
    public final static int XDEC_NEGATIVE_END                   =102;
    /*
     *             constant for SQL leng
     */
    public final static int MIN_DATAFILE_SIZE                   =DM_PAGE_SIZE;
    /**
     * MIN_DATAFILE_SIZE above equals DM_PAGE_SIZE (4096), and SQL_MAX_LEN is one less than that.
     */
    public final static int SQL_MAX_LEN                         =4095;
    /**
     * 0x7F80 is 32640, which is 127 less than 0x7FFF.
     */
    public final static int MSG_MAX_LEN                         =0x7F80;                                                             
    /**
     * 64*1024*1024 is 67,108,864 (64 MiB); it is a constant expression and fits in an int.
     */
    public final static int MSG_MAX_BUFFER_LEN                  =64*1024*1024;


    /*
     *          constants for bit len
     */
    public final static int BIT_MAX_LEN                         =0x00007FFF;
    public final static int BIN_MAX_LEN                         =0x00007FFF;


    /*
     *         date string rec len
     */
    public final static int DIGIT_MAX_LEN	        =100;                                                                 


    /*
     *         date and interval rec len
     */
    public final static int DT_MAX_LEN              =100;
    public final static int INTERVAL_MAX_LEN        =100; 

    /*
     *           dm max number of coulmns
     */
    public final static int MAX_COLUMNS_IN_INDEX	            =63;            
    public final static int MAX_INDEX_SIZE                       =3000;
    public final static int MAX_COLUMNS_IN_GROUP_BY             =255;
    public final static int MAX_COLUMNS_IN_ORDER_BY             =255;
    public final static int MAX_COLUMNS_IN_TABLE                =2048;
    public final static int MAX_COLUMNS_IN_SELECT               =2048;
    public final static int MAX_TABLES_IN_SELECT                =150;
    public final static int MAX_ROLES_IN_UR                         =2048;

    /**
     * 0x1 and 0x2 are separate bits, so each can be tested with & on a value that has both set.
     */
    public final static int FLD_TEXT_IN_ROW                         =0x1;
    public final static int FLD_TEXT_OFF_ROW                        =0x2;
    public final static int FLD_TEXT_IN_ROW_CTL_INFO_LEN        =13;

    /*
     *    ASCII CODE
     */

    public final static int END           =0;
    /**
     * END above is NUL, then LF is '\n', CR '\r', SPACE ' ', DQUOT '"', QUOTATION_MARK the single
     * quote, COMMA ',', STICK '-', FULLSTOP '.', SLASH '/', COLON ':', BSLASH '\\' and TAB '\t';
     * as ints they compare directly with a char or with an ASCII byte.
     */
    public final static int LF            =10;
    public final static int CR            =13;
    public final static int SPACE         =32;
    public final static int DQUOT         =34; 
    public final static int QUOTATION_MARK=39;
    public final static int COMMA         =44;
    public final static int STICK         =45;
    public final static int FULLSTOP      =46;
    public final static int SLASH         =47;
    public final static int COLON         =58;
    public final static int BSLASH        =92;
    public final static int TAB           =9;
    /**
     * DIR_CHAR and DIR_STR are the same backslash as a char and as a String, and DIR_STR_LEN is
     * DIR_STR's length, 1, so the three must change together.
     */
    public final static char DIR_CHAR = '\\';
    public final static String DIR_STR = "\\";
    public final static int DIR_STR_LEN = 1;

    /**
     * NDCT_ARG_* and PARA_IO_* use the same 0, 1 and 2 for in, out and inout, so these values
     * carry over between the two sets unchanged; NDCT_ARG_RETURN (3) has no PARA_IO counterpart.
     */
    public final static int NDCT_ARG_IN                    	    =0;
    public final static int NDCT_ARG_OUT                   	    =1;
    public final static int NDCT_ARG_INOUT                   	    =2;
    public final static int NDCT_ARG_RETURN                    =3;




    public final static int PARA_IO_IN                       =0;
    public final static int PARA_IO_OUT                      =1;
    public final static int PARA_IO_INOUT                    =2;



    /**
     * Series codes run 0 to 7, with 0 meaning undefined.
     */
    public final static int DM_UNDEFINED_SERIES              =0x00000000;
    public final static int DM_PERSONAL_SERIES		         =0x00000001;	//personal sereies
    public final static int DM_STANDARD_SERIES		         =0x00000002;	//standard series  
    public final static int DM_ENTERPRISE_SERIES             =0x00000003;	//enterprise series
    public final static int DM_CLOUD_SERIES                  =0x00000004;	//cloud series
    public final static int DM_SECURITY_SERIES               =0x00000005;	//security series
    public final static int DM_TRUSTED_SERIES                =0x00000006;	//trusted series
    public final static int DM_DEVELOP_SERIES                =0x00000007;	//develop series

    public final static int _ENT_DM_      =1;
    public final static int CLD_CORE_NUM =2;

    public final static int LANGUAGE_CN   =0; 
    public final static int LANGUAGE_EN   =1;



    public final static String DM_BIN_PATH_STR               ="bin";
    public final static String DM_DATA_PATH_STR              ="data";
    public final static String DM_LIB_PATH_STR               ="lib";
    public final static String DM_LOG_PATH_STR               ="log";
    public final static String DM_JAR_PATH_STR               ="jar";   
    public final static String DM_JDK_PATH_STR               ="jdk"; 
    public final static String DM_JRE_PATH_STR               ="jre";
    public final static String DM_SVR_SSL_PATH_STR           ="server_ssl";
    public final static String DM_CLT_SSL_PATH_STR           ="client_ssl";

    /**
     * The format codes are 1 to 4 with -1 for unknown; 0 matches none of them.
     */
    public final static int STMT_PARAM_FMT_UNKNOWN       =-1;
    public final static int STMT_PARAM_FMT_QUESTION      =1;
    public final static int STMT_PARAM_FMT_NAME          =2;
    public final static int STMT_PARAM_FMT_MSNAME        =3;
    public final static int STMT_PARAM_FMT_SEQNO         =4;


    public final static int MAX_PARAMETERS_NUM        =2048;
    public final static int MAX_ERR_LEN              =2048;

    public final static int params_stmt_params          =0;
    public final static int params_vm_params            =1;
    public final static int params_bdta_coldata         =2;



    /*
     *      db object type
     */
    public final static int DB_OBJ_UNKNOWN   =0;
    /**
     * Consecutive codes 0 to 22, with 0 as unknown.
     */
    public final static int DB_OBJ_DB        =1;
    public final static int DB_OBJ_TAB       =2;
    public final static int DB_OBJ_VIEW      =3;
    public final static int DB_OBJ_FUNC      =4;
    public final static int DB_OBJ_PROC      =5;
    public final static int DB_OBJ_TRIG      =6;
    public final static int DB_OBJ_IDX       =7;
    public final static int DB_OBJ_COL       =8;
    public final static int DB_OBJ_USER      =9;
    public final static int DB_OBJ_ROLE      =10;
    public final static int DB_OBJ_SCHEMA    =11;
    public final static int DB_OBJ_SEQUENCE  =12; 
    public final static int DB_OBJ_DBLINK    =13;
    public final static int DB_OBJ_LOGIN     =14;
    public final static int DB_OBJ_POLICY    =15;
    public final static int DB_OBJ_RULE      =16;
    public final static int DB_OBJ_PACKAGE   =17;
    public final static int DB_OBJ_PACKAGE_BODY  =18; 
    public final static int DB_OBJ_TYPE          =19;
    public final static int DB_OBJ_TYPE_BODY     =20;
    public final static int DB_OBJ_SYNONYM       =21;
    public final static int DB_OBJ_CRYPTO        =22;

    /**
     * 0 is unknown; 1 to 5 are the constraint kinds.
     */
    public final static int CONSTRAINT_UNKNOWN     =0;
    public final static int CONSTRAINT_ISNULL      =1;
    public final static int CONSTRAINT_ISUNIQUE    =2;
    public final static int CONSTRAINT_CHECK       =3;
    public final static int CONSTRAINT_REF         =4;
    public final static int CONSTRAINT_ISPK        =5;


    /**
     * 0 means no join; 1 to 4 are the join kinds.
     */
    public final static int JOIN_NONE              =0;
    public final static int JOIN_CROSS             =1;
    public final static int JOIN_LEFT              =2;
    public final static int JOIN_RIGHT             =3;
    public final static int JOIN_FULL              =4;

    /**
     * Consecutive fetch codes 0 to 8, starting from FETCH_NEXT as 0.
     */
    public final static int FETCH_NEXT             =0;
    public final static int FETCH_PRIOR            =1;
    public final static int FETCH_FIRST            =2;
    public final static int FETCH_LAST             =3;
    public final static int FETCH_ABSOLUTE         =4;
    public final static int FETCH_RELATIVE         =5;
    public final static int FETCH_BULK_RECORD_ARR        =6;
    public final static int FETCH_BULK_SIMPLE_ARR       =7;
    public final static int FETCH_ORG                   =8; 


    /**
     * 0 is unknown byte order, 1 little-endian and 2 big-endian.
     */
    public final static int endian_unknown    =0;
    public final static int endian_little     =1;
    public final static int endian_big        =2;
    public final static int NO_RT_FACT        =0;
    public final static int HAS_RT_FACT       =1;
    public final static int HAS_RT_FACT_2     =2;
}

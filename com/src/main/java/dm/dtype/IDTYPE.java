/*
 * Declares integer constants shared through IDTYPE, which extends IDM. They cover interior
 * data-type codes, stored byte lengths, negative length markers, two numberings of SQL type codes,
 * interval subcodes, column sizes, buffer lengths and OLE DB type codes. No methods are declared,
 * so any implementing or importing class reads these values as fixed compile-time constants.
 * Several groups are defined in step with one another: the interval SQL types add 100 to their
 * subcode, and date/time column sizes repeat the string lengths. The comments below trace those
 * links so that a change to one constant can be checked against its partners.
 */
package dm.dtype;

import dm.dm.IDM;

public interface IDTYPE extends IDM {

    public static final int MIN_VARCHAR2_LEN = 8;
    /**
     * Counts the interior codes DATA_CHAR (0) through DATA_XDEC_INT64 (25), which is 26 values, so
     * an interior code c satisfies 0 <= c < OUTER_DTYPE_NUM.
     */
    public static final int OUTER_DTYPE_NUM = 26;

    /* Interior code for data type */
    public static final int DATA_CHAR = 0;		/* char or char(n): columns */
    public static final int DATA_VARCHAR2 = 1;	/* varchar2 or varchar2(n):columns */
    public static final int DATA_VARCHAR = 2;	/* varchar[(n)]: columns */
    public static final int DATA_BIT = 3;        /* bit(n): columns */
    public static final int DATA_VARBIT = 4;	   /* varbit[(n)]: colums */
    public static final int DATA_TINYINT = 5;	/* tinyint: columns */
    public static final int DATA_SMALLINT = 6;	/* smallint: columns */
    public static final int DATA_INT = 7;		/* int: columns */
    public static final int DATA_INT64 = 8;		/* bigint: columns */
    public static final int DATA_XDEC = 9;		/* xdec[(p,q)] :  columns */
    public static final int DATA_FLOAT = 10;		/* float: columns */
    public static final int DATA_DOUBLE = 11;		/* double: columns*/
    public static final int DATA_BLOB = 12;		  /* blob[(n)] columns */
    public static final int DATA_BOOLEAN = 13;	 /* boolean: colums */
    public static final int DATA_DATE = 14;		  /* date columns */
    public static final int DATA_TIME = 15;	/*time[(p)] columns */
    public static final int DATA_DATETIME = 16;	/*timestamp[(p)] columns */
    public static final int DATA_BINARY = 17;		/* binary(n): columns */
    public static final int DATA_VARBINARY = 18;	/*varbinary[(n)]: columns */
    public static final int DATA_TEXT = 19;	    /*text(n)*/
    public static final int DATA_INTERVAL_YM = 20;	/*interval [{year|month|year to month}]*/
    public static final int DATA_INTERVAL_DT = 21;   /* interval [{day|hour|minute|second|day to hour..hour to second}]*/
    public static final int DATA_TIME_TZ = 22;		/* TIME [p] WITH TIME ZONE */
    public static final int DATA_DATETIME_TZ = 23;	/* TIMESTAMP [p] WITH TIME ZONE*/
    /**
     * The two DATA_XDEC_INT codes sit at 24 and 25, still below OUTER_DTYPE_NUM. Adding another
     * interior code means raising OUTER_DTYPE_NUM, which also moves DATA_NULL.
     */
    public static final int DATA_XDEC_INT32 = 24;	/*for integral value of xdec[(p,q)] stored as 32-bit*/
    public static final int DATA_XDEC_INT64 = 25;   /*for integral value of xdec[(p,q)] stored as 64-bit*/

    /**
     * Equal to OUTER_DTYPE_NUM (26), the first value past the interior codes, so it cannot clash
     * with any of 0 to 25. It follows OUTER_DTYPE_NUM automatically if that constant changes.
     */
    public static final int DATA_NULL = OUTER_DTYPE_NUM;	/*for the null compare*/


    /* Interior code for dm_type of MC */
    public static final int DATA_ANY = 31;		  /* laouser_t.dtype */
    /**
     * DATA_ANY, DATA_STAR_ALL and DATA_STAR take 31 to 33, above DATA_NULL at 26.
     */
    public static final int DATA_STAR_ALL = 32;	   /* user_dtype_is_starall */
    public static final int DATA_STAR = 33;	    /* source_dtype_root_type */

    /* Contain only DM2_TYPE and DM2_TYPE_REF */
    public static final int DATA_RECORD = 40;	/*ROWTYPE root_type of object_node_t*/

    /**
     * Together with DATA_RECORD at 40, these codes form the run 40 to 42.
     */
    public static final int DATA_TYPE = 41;	/* Orachar defined with %(TYPE)*/
    public static final int DATA_TYPE_REF = 42;	  /*Orachar defined with %(TYPE)*/


    /**
     * Its stored width is DATA_BTR_POINTER_LEN, 6 bytes.
     */
    public static final int DATA_BTR_POINTER = 52;
    public static final int DATA_ROWID = 8;
    public static final int DATA_MVCC = 53;
    /**
     * 54 is the highest type code declared in this interface.
     */
    public static final int DATA_UNKNOWN = 54;

    /* buffer len of msi_types */

    public static final int DATA_BIT_LEN = 1;
    /**
     * The integer and floating widths equal Java's primitive sizes: byte 1, short 2, int 4, long
     * 8, float 4 and double 8.
     */
    public static final int DATA_BOOLEAN_LEN = 1;
    public static final int DATA_TINYINT_LEN = 1;
    public static final int DATA_SMALLINT_LEN = 2;
    public static final int DATA_INT_LEN = 4;
    public static final int DATA_INT64_LEN = 8;
    public static final int DATA_FLOAT_LEN = 4;
    public static final int DATA_DOUBLE_LEN = 8;


    /** date */
    public static final int DATA_DATE_LEN = 3;
    /** time(0) */

    public static final int DATA_TIME_LEN = 5;
    /** timestamp(0) */
    public static final int DATA_DATETIME_LEN = 8;

    /**
     * Each zone-bearing form is two bytes longer than its zone-less form: 5 + 2 = 7 for time and 8
     * + 2 = 10 for timestamp.
     */
    public static final int DATA_TIME_TZ_LEN = 7;
    public static final int DATA_DATETIME_TZ_LEN = 10;

    public static final int DATA_INTERVAL_YM_LEN = 12;
    /**
     * The day-time interval width of 24 bytes is twice the year-month width of 12.
     */
    public static final int DATA_INTERVAL_DT_LEN = 24;
    /**
     * Matches DATA_INT64_LEN, the 8-byte width used for the 64-bit storage that DATA_XDEC_INT64
     * names.
     */
    public static final int DATA_DEC_INT64_LEN = 8;



    public static final int DATA_NULL_LNE = 4;
    public static final int DATA_TYPE_LEN = 4;
    public static final int DATA_REF_LEN = 24;
    public static final int DATA_BTR_POINTER_LEN = 6;
    public static final int DATA_TIMESTAMP_LEN = 12;
    public static final int DATA_ROWID_LEN = 8;
    /**
     * 0x7FFFFFFF is 2147483647, Integer.MAX_VALUE. Adding anything to it in int arithmetic wraps
     * to a negative number, the range the DATA_*_LEN length markers use.
     */
    public static final int MAX_BLOB_LEN = 0x7FFFFFFF;
    /**
     * 32768 is 2^15, one more than Short.MAX_VALUE (32767), so this default does not fit a signed
     * 16-bit length.
     */
    public static final int DEFAULT_BLOB_LEN = 32768;

    public static final int MAX_CLOB_LEN = 0x7FFFFFFF;
    public static final int DEFAULT_CLOB_LEN = 32768;


    public static final int INT_TO_BINARY_LEN = 30;


    public static final int DEFAULT_DEC_LEN = 0;
    public static final int DEFAULT_DEC_PREC = 0;

    public static final int DEFAULT_TIME_SECOND_PREC = 0;//in time, default precision for second
    /**
     * Timestamps default to 6 fractional digits, equal to MAX_SECOND_PREC, while time defaults to
     * 0.
     */
    public static final int DEFAULT_TIMESTAMP_SECOND_PREC = 6;

    public static final int DEFAULT_INTERVAL_LEAD_PREC = 2; //default leading field precision
    public static final int DEFAULT_INTERVAL_SECOND_PREC = 6;

    /**
     * Leading interval fields allow up to 9 digits. The single-field interval column sizes are 9
     * to match, and DM_INTERVAL_SECOND_COL_SIZE is 15 = 9 + MAX_SECOND_PREC (6).
     */
    public static final int MAX_INTERVAL_LEADING_PREC = 9;
    public static final int MAX_SECOND_PREC = 6;
    /**
     * 999999 is 10^6 - 1, the largest fraction that fits in MAX_SECOND_PREC (6) digits.
     */
    public static final int MAX_MSEC_VALUE = 999999;
    public static final int MAX_MSEC_STR_LEN = 9; /*XXXXXXXXX*/

    /* maxiumn interval day to second precision digits number */
    public static final int MAX_INTERVAL_DS_PREC = 1686;
    /* maxiumn interval year to month precison digits number */
    public static final int MAX_INTERVAL_YM_PREC = 400;


    /**
     * 0x1000 is 4096, a single bit (bit 12), so it can be tested with & without disturbing the
     * lower 12 bits.
     */
    public static final int LOCAL_TIME_ZONE_MASK = 0x1000;

    public static final int DATA_BLOB_MAX_LEN_IN_PARA = 30000;


    /**
     * Both parameter limits of 30000 stay below DATA_TEXT_MAX_LEN_INLINE (32630).
     */
    public static final int DATA_TEXT_MAX_LEN_IN_PARA = 30000;

    /* Null value length is -2 */
    public static final int DATA_NULL_LEN = -2;
    /** mininum value length is -3 */
    public static final int DATA_MIN_LEN = -3;

    /** maximum value except null is -4 */
    public static final int DATA_MAX_LEN = -4;

    /* LOB control block length value is -5 */
    public static final int DATA_LOB_CTL_LEN = -5;

    /* Empty clob/blob length value is -6 */
    public static final int DATA_LOB_EMPTY_LEN = -6;

    public static final int DATA_TEXT_MAX_LEN_INLINE = 32630;
    /**
     * Evaluates to 32631, the first length past the inline maximum, so len >= DATA_BIG_TEXT_LEN
     * holds exactly for lengths above the inline limit.
     */
    public static final int DATA_BIG_TEXT_LEN = DATA_TEXT_MAX_LEN_INLINE + 1;
    public static final int FLD_TEXT_INROW_MAX_SIZE = 900;

    public static final int DM_SQL_NO_NULLS = 0;
    public static final int DM_SQL_NULLABLE = 1;

    /**
     * The subcodes run 1 to 13. Each DM_SQL_INTERVAL_* type is 100 + subcode, and each
     * DM_SQL_INTERVAL_*_OV2 type is -(79 + subcode). For example, DAY_TO_SECOND (10) gives 110 and
     * -89.
     */
    public static final int DM_SQL_CODE_YEAR = 1;
    public static final int DM_SQL_CODE_MONTH = 2;
    public static final int DM_SQL_CODE_DAY = 3;
    public static final int DM_SQL_CODE_HOUR = 4;
    public static final int DM_SQL_CODE_MINUTE = 5;
    public static final int DM_SQL_CODE_SECOND = 6;
    public static final int DM_SQL_CODE_YEAR_TO_MONTH = 7;
    public static final int DM_SQL_CODE_DAY_TO_HOUR = 8;
    public static final int DM_SQL_CODE_DAY_TO_MINUTE = 9;
    public static final int DM_SQL_CODE_DAY_TO_SECOND = 10;
    public static final int DM_SQL_CODE_HOUR_TO_MINUTE = 11;
    public static final int DM_SQL_CODE_HOUR_TO_SECOND = 12;
    public static final int DM_SQL_CODE_MINUTE_TO_SECOND = 13;


    //*********下面的是 SQL 的类型 ***************

    public static final int DM_SQL_UNKNOWN_TYPE = 0;
    public static final int DM_SQL_CHAR = 1;
    public static final int DM_SQL_VARCHAR = 12;
    public static final int DM_SQL_BIT = -7;
    public static final int DM_SQL_TINYINT = -6;
    public static final int DM_SQL_SMALLINT = 5;
    public static final int DM_SQL_INTEGER = 4;
    public static final int DM_SQL_REAL = 7;
    public static final int DM_SQL_FLOAT = 6;
    public static final int DM_SQL_DOUBLE = 8;
    public static final int DM_SQL_DECIMAL = 3;
    public static final int DM_SQL_NUMERIC = 2;
    /**
     * 9 and 10 are group codes for datetime and interval, separate from the concise codes 91 to 95
     * and 101 to 113 below.
     */
    public static final int DM_SQL_DATATIME = 9;
    /**
     * Date, time and timestamp are 90 plus DM_SQL_CODE_DATE, TIME and TIMESTAMP (1, 2, 3), giving
     * 91, 92 and 93.
     */
    public static final int DM_SQL_TYPE_DATE = 91;
    public static final int DM_SQL_TYPE_TIME = 92;
    public static final int DM_SQL_TYPE_TIMESTAMP = 93;
    public static final int DM_SQL_TYPE_TIME_WITH_TIME_ZONE = 94;
    public static final int DM_SQL_TYPE_DATETIME_WITH_TIME_ZONE = 95;
    public static final int DM_SQL_BIGINT = -5;
    public static final int DM_SQL_BINARY = -2;
    public static final int DM_SQL_VARBINARY = -3;
    public static final int DM_SQL_INTERVAL = 10;
    /**
     * Example: DM_SQL_INTERVAL_HOUR is 104 = 100 + DM_SQL_CODE_HOUR (4).
     */
    public static final int DM_SQL_INTERVAL_YEAR = 101;
    public static final int DM_SQL_INTERVAL_MONTH = 102;
    public static final int DM_SQL_INTERVAL_DAY = 103;
    public static final int DM_SQL_INTERVAL_HOUR = 104;
    public static final int DM_SQL_INTERVAL_MINUTE = 105;
    public static final int DM_SQL_INTERVAL_SECOND = 106;
    public static final int DM_SQL_INTERVAL_YEAR_TO_MONTH = 107;
    public static final int DM_SQL_INTERVAL_DAY_TO_HOUR = 108;
    public static final int DM_SQL_INTERVAL_DAY_TO_MINUTE = 109;
    public static final int DM_SQL_INTERVAL_DAY_TO_SECOND = 110;
    public static final int DM_SQL_INTERVAL_HOUR_TO_MINUTE = 111;
    public static final int DM_SQL_INTERVAL_HOUR_TO_SECOND = 112;
    public static final int DM_SQL_INTERVAL_MINUTE_TO_SECOND = 113;
    public static final int DM_SQL_LONGVARBINARY = -4;
    public static final int DM_SQL_LONGVARCHAR = -1;


    /**
     * The OV2 numbering keeps the same values as above for character, bit, numeric and binary
     * types, has no TINYINT entry, and renumbers only date/time and interval types.
     */
    public static final int DM_SQL_CHAR_OV2 = 1;
    public static final int DM_SQL_VARCHAR_OV2 = 12;
    public static final int DM_SQL_BIT_OV2 = -7;
    public static final int DM_SQL_SMALLINT_OV2 = 5;
    public static final int DM_SQL_INTEGER_OV2 = 4;
    public static final int DM_SQL_REAL_OV2 = 7;
    public static final int DM_SQL_FLOAT_OV2 = 6;
    public static final int DM_SQL_DOUBLE_OV2 = 8;
    public static final int DM_SQL_DECIMAL_OV2 = 3;
    public static final int DM_SQL_NUMERIC_OV2 = 2;
    /**
     * Date/time types here run consecutively from 9 to 13, instead of the 91 to 95 used above.
     */
    public static final int DM_SQL_DATE_OV2 = 9;
    public static final int DM_SQL_TIME_OV2 = 10;
    public static final int DM_SQL_TIMESTAMP_OV2 = 11;
    public static final int DM_SQL_TIME_WITH_TIME_ZONE_OV2 = 12;
    public static final int DM_SQL_DATETIME_WITH_TIME_ZONE_OV2 = 13;
    public static final int DM_SQL_BIGINT_OV2 = -5;
    public static final int DM_SQL_BINARY_OV2 = -2;
    public static final int DM_SQL_VARBINARY_OV2 = -3;
    /**
     * Example: YEAR (subcode 1) gives -(79 + 1) = -80, and MINUTE_TO_SECOND (subcode 13) gives
     * -(79 + 13) = -92.
     */
    public static final int DM_SQL_INTERVAL_YEAR_OV2 = -80;
    public static final int DM_SQL_INTERVAL_MONTH_OV2 = -81;
    public static final int DM_SQL_INTERVAL_DAY_OV2 = -82;
    public static final int DM_SQL_INTERVAL_HOUR_OV2 = -83;
    public static final int DM_SQL_INTERVAL_MINUTE_OV2 = -84;
    public static final int DM_SQL_INTERVAL_SECOND_OV2 = -85;
    public static final int DM_SQL_INTERVAL_YEAR_TO_MONTH_OV2 = -86;
    public static final int DM_SQL_INTERVAL_DAY_TO_HOUR_OV2 = -87;
    public static final int DM_SQL_INTERVAL_DAY_TO_MINUTE_OV2 = -88;
    public static final int DM_SQL_INTERVAL_DAY_TO_SECOND_OV2 = -89;
    public static final int DM_SQL_INTERVAL_HOUR_TO_MINUTE_OV2 = -90;
    public static final int DM_SQL_INTERVAL_HOUR_TO_SECOND_OV2 = -91;
    public static final int DM_SQL_INTERVAL_MINUTE_TO_SECOND_OV2 = -92;
    public static final int DM_SQL_LONGVARBINARY_OV2 = -4;
    public static final int DM_SQL_LONGVARCHAR_OV2 = -1;


    //*********下面的是 SQL 的类型 END*******************************

    public static final int DM_SQL_CODE_DATE = 1;
    /**
     * These share the values 1 to 3 with DM_SQL_CODE_YEAR, MONTH and DAY, so a subcode can only be
     * read once it is known whether it belongs to a datetime or an interval.
     */
    public static final int DM_SQL_CODE_TIME = 2;
    public static final int DM_SQL_CODE_TIMESTAMP = 3;

/*for col_attributes and desc_attribute*/
    public static final int DM_SQL_UNSEARCHABLE = 0;
    public static final int DM_SQL_LIKE_ONLY = 1;
    public static final int DM_SQL_ALL_EXCEPT_LIKE = 2;
    public static final int DM_SQL_SEARCHABLE = 3;

    /**
     * Each OLE DB searchability value is the matching DM_SQL value plus one, for example
     * DM_SQL_SEARCHABLE 3 becomes 4.
     */
    public static final int DM_OLEDB_UNSEARCHABLE = 1;
    public static final int DM_OLEDB_LIKE_ONLY = 2;
    public static final int DM_OLEDB_ALL_EXCEPT_LIKE = 3;
    public static final int DM_OLEDB_SEARCHABLE = 4;

/* Format for dmSQLStatistics,SQLSpecialColumns,dmSQLPrimaryKeys*/
    public static final int DM_PREC_RADIX_OCT = 10;
    /**
     * DM_BINARY_PREC_RADIX and DM_OCTET_PREC_RADIX further down repeat these two values, 2 and 10.
     */
    public static final int DM_PREC_RADIX_BIN = 2;



    /* time token len,we need preserve the col_size fields of dm_xxx_ol_prec_t include the terminative
 * character of string data.
 */
    public static final int DM_DATE_STR_REP_LEN = 10;
    /**
     * DM_*_COL_SIZE and the two zone-bearing DM_*_BUF_LEN constants repeat these string lengths
     * (10, 15, 26, 22, 33), so change them together.
     */
    public static final int DM_TIME_STR_REP_LEN = 15;
    public static final int DM_TIMESTAMP_STR_REP_LEN = 26;
    public static final int DM_TIME_TZ_STR_REP_LEN = 22;
    public static final int DM_TIMESTAMP_TZ_STR_REP_LEN = 33;

//DM_COL_SIZE
    /*length for character string type*/
    public static final int DM_BYTE_COL_SIZE = 3;
    public static final int DM_TINYINT_COL_SIZE = 3;
    public static final int DM_SMALLINT_COL_SIZE = 5;
    public static final int DM_INTEGER_COL_SIZE = 10;
    /**
     * 24 and 53 are the significand widths in bits of IEEE 754 single and double precision,
     * consistent with radix 2.
     */
    public static final int DM_REAL_COL_SIZE = 24;
    public static final int DM_FLOAT_COL_SIZE = 53;
    public static final int DM_DOUBLE_COL_SIZE = 53;
    public static final int DM_DECIMAL_COL_SIZE = 44;
    public static final int DM_NUMERIC_COL_SIZE = 44;

    public static final int DM_DATE_COL_SIZE = 10;
    public static final int DM_TIME_COL_SIZE = 15;
    public static final int DM_TIMESTAMP_COL_SIZE = 26;
    public static final int DM_TIME_TZ_COL_SIZE = 22;
    public static final int DM_TIMESTAMP_TZ_COL_SIZE = 33;
    public static final int DM_BIT_COL_SIZE = 1;
    /**
     * 19 is the digit count of Long.MAX_VALUE, 9223372036854775807.
     */
    public static final int DM_BIGINT_COL_SIZE = 19;/*9.2..E+18*/
    public static final int DM_MONEY_COL_SIZE = 19;/* max is 922337203685477.5805*/
    public static final int DM_INTERVAL_YEAR_COL_SIZE = 9;
    public static final int DM_INTERVAL_MONTH_COL_SIZE = 9;
    public static final int DM_INTERVAL_DAY_COL_SIZE = 9;
    public static final int DM_INTERVAL_HOUR_COL_SIZE = 9;
    public static final int DM_INTERVAL_MINUTE_COL_SIZE = 9;
    /**
     * 15 = 9 leading digits + 6 fractional digits.
     */
    public static final int DM_INTERVAL_SECOND_COL_SIZE = 15;
/* XXXXXXXXX.XXXXXX(15 digits) */
    public static final int DM_INTERVAL_YEAR_TO_MONTH_COL_SIZE = 12;
/* XXXXXXXXX-XX(12 digits) */
    public static final int DM_INTERVAL_DAY_TO_HOUR_COL_SIZE = 12;
/* XXXXXXXXX-XX(12 digits) */
    public static final int DM_INTERVAL_DAY_TO_MINUTE_COL_SIZE = 15;
/* XXXXXXXXX-XX:XX(15 digits) */
    public static final int DM_INTERVAL_DAY_TO_SECOND_COL_SIZE = 25;
    public static final int DM_INTERVAL_HOUR_TO_MINUTE_COL_SIZE = 12;
/* XXXXXXXXX:XX(12 digits) */
    public static final int DM_INTERVAL_HOUR_TO_SECOND_COL_SIZE = 22;
/* XXXXXXXXX:XX:XX.XXXXXX(22 digits) */
    public static final int DM_INTERVAL_MINUTE_TO_SECOND_COL_SIZE = 19;
/* XXXXXXXXX:XX.XXXXXX(19 digits) */


    public static final int DM_BYTE_BUF_LEN = 1;
    public static final int DM_TINYINT_BUF_LEN = 1;
    public static final int DM_SMALLINT_BUF_LEN = 2;
    public static final int DM_INTEGER_BUF_LEN = 4;
    public static final int DM_REAL_BUF_LEN = 4;
    /**
     * SQL float uses 8 bytes like double, while real uses 4, in line with FLOAT and DOUBLE both
     * having column size 53.
     */
    public static final int DM_FLOAT_BUF_LEN = 8;
    public static final int DM_DOUBLE_BUF_LEN = 8;
    public static final int DM_NUMERIC_BUF_LEN = 19;
    public static final int DM_DATE_BUF_LEN = 6;
    public static final int DM_TIME_BUF_LEN = 6;
    public static final int DM_TIMESTAMP_BUF_LEN = 16;
    /**
     * Unlike date (6), time (6) and timestamp (16), the zone-bearing buffers equal their column
     * sizes, 22 and 33.
     */
    public static final int DM_TIME_TZ_BUF_LEN = 22;
    public static final int DM_TIMESTAMP_TZ_BUF_LEN = 33;

    public static final int DM_BIT_BUF_LEN = 1;
    public static final int DM_BIGINT_BUF_LEN = 8;
    /**
     * Every interval kind uses the same 28-byte buffer, whatever fields it has.
     */
    public static final int DM_INTERVAL_YEAR_BUF_LEN = 28;
    public static final int DM_INTERVAL_MONTH_BUF_LEN = 28;
    public static final int DM_INTERVAL_DAY_BUF_LEN = 28;
    public static final int DM_INTERVAL_HOUR_BUF_LEN = 28;
    public static final int DM_INTERVAL_MINUTE_BUF_LEN = 28;
    public static final int DM_INTERVAL_SECOND_BUF_LEN = 28;
    public static final int DM_INTERVAL_YEAR_TO_MONTH_BUF_LEN = 28;
    public static final int DM_INTERVAL_DAY_TO_HOUR_BUF_LEN = 28;
    public static final int DM_INTERVAL_DAY_TO_MINUTE_BUF_LEN = 28;
    public static final int DM_INTERVAL_DAY_TO_SECOND_BUF_LEN = 28;
    public static final int DM_INTERVAL_HOUR_TO_MINUTE_BUF_LEN = 28;
    public static final int DM_INTERVAL_HOUR_TO_SECOND_BUF_LEN = 28;
    public static final int DM_INTERVAL_MINUTE_TO_SECOND_BUF_LEN = 28;

    /* Interval literal length, including nul terminator */
    public static final int DM_INTERVAL_YEAR_LITERAL_LEN = 16;
    public static final int DM_INTERVAL_MONTH_LITERAL_LEN = 17;
    public static final int DM_INTERVAL_DAY_LITERAL_LEN = 15;
    public static final int DM_INTERVAL_HOUR_LITERAL_LEN = 16;
    public static final int DM_INTERVAL_MINUTE_LITERAL_LEN = 18;
    public static final int DM_INTERVAL_SECOND_LITERAL_LEN = 18;
    public static final int DM_INTERVAL_YEAR_TO_MONTH_LITERAL_LEN = 25;
    public static final int DM_INTERVAL_DAY_TO_HOUR_LITERAL_LEN = 23;
    public static final int DM_INTERVAL_DAY_TO_MINUTE_LITERAL_LEN = 25;
    public static final int DM_INTERVAL_DAY_TO_SECOND_LITERAL_LEN = 25;
    public static final int DM_INTERVAL_HOUR_TO_MINUTER_LITERAL_LEN = 26;
    public static final int DM_INTERVAL_HOUR_TO_SECOND_LITERAL_LEN = 26;
    public static final int DM_INTERVAL_MINUTE_TO_SECOND_LITERAL_LEN = 28;

    /**
     * All thirteen interval kinds share the leading-precision value -7.
     */
    public static final int DM_INTERVAL_LEADING_PREC_YEAR = -7;
    public static final int DM_INTERVAL_LEADING_PREC_MONTH = -7;
    public static final int DM_INTERVAL_LEADING_PREC_DAY = -7;
    public static final int DM_INTERVAL_LEADING_PREC_HOUR = -7;
    public static final int DM_INTERVAL_LEADING_PREC_MINUTE = -7;
    public static final int DM_INTERVAL_LEADING_PREC_SECOND = -7;
    public static final int DM_INTERVAL_LEADING_PREC_YEAR_TO_MONTH = -7;
    public static final int DM_INTERVAL_LEADING_PREC_DAY_TO_HUOR = -7;
    public static final int DM_INTERVAL_LEADING_PREC_DAY_TO_MINUTE = -7;
    public static final int DM_INTERVAL_LEADING_PREC_DAY_TO_SECOND = -7;
    public static final int DM_INTERVAL_LEADING_PREC_HOUR_TO_MINUTE = -7;
    public static final int DM_INTERVAL_LEADING_PREC_HOUR_TO_SECOND = -7;
    public static final int DM_INTERVAL_LEADING_PREC_MINUTE_TO_SECOND = -7;

    /* dec digits */
    public static final int DM_ZERO_DEC_DIGITS = 0;

    /**
     * Same values as DM_PREC_RADIX_BIN and DM_PREC_RADIX_OCT.
     */
    public static final int DM_BINARY_PREC_RADIX = 2;
    public static final int DM_OCTET_PREC_RADIX = 10;

    public static final int DM_OLEDB_DBTYPE_I2 = 2; /* signed 16-bit            */
    public static final int DM_OLEDB_DBTYPE_I4 = 3; /* signed 32-bit            */
    public static final int DM_OLEDB_DBTYPE_R4 = 4; /* single precision float   */
    public static final int DM_OLEDB_DBTYPE_R8 = 5; /* double precision float   */
    public static final int DM_OLEDB_DBTYPE_BOOL = 11;/* boolean True/False       */
    public static final int DM_OLEDB_DBTYPE_I1 = 16;/* Signed 1-byte integer    */
    public static final int DM_OLEDB_DBTYPE_I8 = 20;/* signed 64-bit.           */
    public static final int DM_OLEDB_DBTYPE_BYTES = 128;/* byte strings             */
    public static final int DM_OLEDB_DBTYPE_STR = 129;/* ASCII character string   */
    public static final int DM_OLEDB_DBTYPE_NUMERIC = 131;/* ASCII decimal/numeric    */
    public static final int DM_OLEDB_DBTYPE_DBDATE = 133;/* ASCII local YYYYMMDD     */
    public static final int DM_OLEDB_DBTYPE_DBTIME = 134;/* ASCII local HHMMSSFSSS   */
    public static final int DM_OLEDB_DBTYPE_DBTIMESTAMP = 135; /* ASCII local YYYYMMDDHHMMSSFSSSSSS*/

    /**
     * I2 (5) and I4 (10) equal DM_SMALLINT_COL_SIZE and DM_INTEGER_COL_SIZE, and the date, time
     * and timestamp sizes 10, 15 and 26 equal the DM_*_COL_SIZE values above.
     */
    public static final int DM_OLEDB_I2_COL_SIZE = 5;
    public static final int DM_OLEDB_I4_COL_SIZE = 10;
    public static final int DM_OLEDB_R4_COL_SIZE = 7;
    public static final int DM_OLEDB_R8_COL_SIZE = 15;
    public static final int DM_OLEDB_BOOL_COL_SIZE = 1;
    public static final int DM_OLEDB_I1_COL_SIZE = 3;
    public static final int DM_OLEDB_I8_COL_SIZE = 20;
    public static final int DM_OLEDB_DATE_COL_SIZE = 10;
    public static final int DM_OLEDB_TIME_COL_SIZE = 15;
    public static final int DM_OLEDB_TIMESTAMP_COL_SIZE = 26;
}

/*
 * Holds the constants and static helpers that a database-management client uses for display
 * labels, privilege and column-type lists, audit and monitor codes, and for turning SQLColumn
 * metadata into column-definition SQL. Column SQL is built by scratchUpSQL: it quotes the name
 * with processDoubleQuoteOfName, renders the type with getRealTypeName, and appends encryption
 * text from buildEncryptSQL. The size and scale that getRealTypeName prints are the values
 * initSQLColumn seeds from getDefaultSizeAndScale. Type-name predicates decide which editor
 * fields, indexes and identity options apply to a type. Separate quoting helpers escape names for
 * SQL text or for command-line arguments. Every member is static, and the shared mutable state is
 * LEXER_MAP, the DEBUG flag and the public non-final arrays.
 */
package com.norrolix.dem.client.common.util;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.persistence.model.SQLColumn;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.Function;
import com.norrolix.manager.model.Procedure;
import com.norrolix.manager.model.Trigger;
import com.smartgwt.client.widgets.form.validator.RegExpValidator;

import java.math.BigDecimal;
import java.util.LinkedHashMap;

/**
 * The public arrays and LEXER_MAP below can be changed by any caller, and such changes are seen by
 * every other user of the class.
 */
public class CSQLUtil {
    /**
     * 设置空字段等情况下的空字符串
     */
    public static final String NULL_STR = "NULL";

    // 表数据界面，显示空值
    public static final String COLUMN_VALUE_NULL = "(NULL)";
    // 表数据界面，显示长文本数据
    public static final String COLUMN_VALUE_CLOB = "(长文本)";
    // 表数据界面，显示二进制数据
    public static final String COLUMN_VALUE_BLOB = "(二进制数据)";
    // 表数据界面，提示空值
    public static final String COLUMN_PROMPT_VALUE_NULL = "(!NULL)";

    /**
     * Prompt text for the not-null case, paired with COLUMN_PROMPT_VALUE_NULL above.
     */
    public static final String COLUMN_PROMPT_VALUE_NOT_NULL = "(!NOT NULL)";
    /**
     * Joins a title and a database object name; the spaces on both sides are part of the
     * separator.
     */
    public static final String SEPARATOR_BETWEEN_TITLE_AND_DBOBJ = " - ";
    /**
     * A parenthesized label written in the same style as the COLUMN_VALUE_* display markers above.
     */
    public static final String PASSWORD = "(PASSWORD)";

    // 对象加密显示
    public static final String ENCRYPTED_TEXT = "/*对象的定义被加密，不可见*/";

    /**
     * Privilege keywords; the PRIV_* arrays below group them into the choices offered for each
     * kind of object.
     */
    public static final String PRIV_ALL = "ALL";
    public static final String PRIV_SELECT = "SELECT";
    public static final String PRIV_INSERT = "INSERT";
    public static final String PRIV_DELETE = "DELETE";
    public static final String PRIV_UPDATE = "UPDATE";
    public static final String PRIV_REFERENCES = "REFERENCES";
    public static final String PRIV_EXECUTE = "EXECUTE";
    public static final String PRIV_USAGE = "USAGE";

    /**
     * A multi-word keyword held as one string with embedded spaces.
     */
    public static final String PRIV_SELECT_FOR_DUMP = "SELECT FOR DUMP";
    public static final String PRIV_READ = "READ";
    public static final String PRIV_WRITE = "WRITE";
    public static final String PRIV_ALTER = "ALTER";
    public static final String PRIV_INDEX = "INDEX";

    /**
     * Tables and views get the widest list, which starts with ALL.
     */
    public static final String[] PRIV_TABLE_VIEW = { PRIV_ALL, PRIV_SELECT, PRIV_INSERT, PRIV_DELETE, PRIV_UPDATE, PRIV_REFERENCES, PRIV_SELECT_FOR_DUMP, PRIV_ALTER, PRIV_INDEX };
    /**
     * The column list is a subset of the table/view list that lacks DELETE, SELECT FOR DUMP, ALTER
     * and INDEX.
     */
    public static final String[] PRIV_COLUMN = { PRIV_ALL, PRIV_SELECT, PRIV_INSERT, PRIV_UPDATE, PRIV_REFERENCES };
    /**
     * Single-entry lists: EXECUTE for the PF and PC kinds, SELECT for sequences, and USAGE for
     * domains and contexts.
     */
    public static final String[] PRIV_PF = { PRIV_EXECUTE };
    public static final String[] PRIV_SEQ = { PRIV_SELECT };
    public static final String[] PRIV_PC = { PRIV_EXECUTE };
    public static final String[] PRIV_DOMAIN = { PRIV_USAGE };
    /**
     * Only this list combines ALL with READ, WRITE and EXECUTE.
     */
    public static final String[] PRIV_DIR = { PRIV_ALL, PRIV_READ, PRIV_WRITE, PRIV_EXECUTE };
    public static final String[] PRIV_CONTEXT = { PRIV_USAGE };

    /**
     * 口令策略名称
     */
    public static final String[] passwordPolicys = { "无策略", "禁止与用户名相同", "口令长度不小于9", "至少包含一个大写字母(A-Z)", "至少包含一个数字(0-9)", "至少包含一个标点符号" };

    /**
     * Parallel to passwordPolicys by index, so entry i here is the id of policy name i. Each
     * nonzero id is a distinct power of two, which puts the ids on separate bits, and 0 stands
     * alone for the no-policy entry.
     */
    public static final int[] passwordPolicysId = { 0, 1, 2, 4, 8, 16 };

    /**
     * DM字段赋值模式
     */
    public static final String[] DM_IO_TYPES = { "IN", "OUT", "IN OUT" };

    /**
     * Positions matter here. getDbTypeIndex returns an index into whichever of these arrays the
     * caller passes, and a name that is not found maps to 0, which is CHAR. The trailing comment
     * on each line names the group on the next line. The ETAB list below drops the TEXT/IMAGE/LOB
     * group, and the PROC list adds BOOL, BOOLEAN and CURSOR, so the same index means different
     * types across the three arrays.
     */
    public static final String[] DM_DB_TYPES = { 
        // =>Char
               "CHAR", "CHARACTER", // =>Varchar
               "VARCHAR", "VARCHAR2", // =>Number
               "NUMERIC", "DECIMAL", "NUMBER", "DEC", // =>Integer
               "BIT", "INTEGER", "INT", "BIGINT", "TINYINT", "BYTE", "SMALLINT", // =>Binary
               "BINARY", "VARBINARY", // =>float
               "FLOAT", // =>Double
               "DOUBLE", "REAL", "DOUBLE PRECISION", // =>DATE
               "DATE", // =>Time/Timestamp/Datetime
               "TIME", "TIMESTAMP", "DATETIME", "TIME WITH TIME ZONE", "TIMESTAMP WITH TIME ZONE", "TIMESTAMP WITH LOCAL TIME ZONE", "DATETIME WITH TIME ZONE", // =>TEXT
               "TEXT", "IMAGE", "LONGVARCHAR", "LONGVARBINARY", "BLOB", "CLOB", // =>Interval
               "INTERVAL YEAR", "INTERVAL YEAR TO MONTH", "INTERVAL MONTH", "INTERVAL DAY", "INTERVAL DAY TO HOUR", "INTERVAL DAY TO MINUTE", "INTERVAL DAY TO SECOND", "INTERVAL HOUR", "INTERVAL HOUR TO MINUTE", "INTERVAL HOUR TO SECOND", "INTERVAL MINUTE",
            "INTERVAL MINUTE TO SECOND", "INTERVAL SECOND",
            "BFILE",
            // =>ROWID
            "ROWID",
    };

    /**
     * DM 字段类型 - 扩展表
     */
    public static final String[] DM_DB_TYPES_FOR_ETAB = {
    // =>Char
            "CHAR", "CHARACTER",
            // =>Varchar
            "VARCHAR", "VARCHAR2",
            // =>Number
            "NUMERIC", "DECIMAL", "NUMBER", "DEC",
            // =>Integer
            "BIT", "INTEGER", "INT", "BIGINT", "TINYINT", "BYTE", "SMALLINT",
            // =>Binary
            "BINARY", "VARBINARY",
            // =>float
            "FLOAT",
            // =>Double
            "DOUBLE", "REAL", "DOUBLE PRECISION",
            // =>DATE
            "DATE",
            // =>Time/Timestamp/Datetime
            "TIME", "TIMESTAMP", "DATETIME", "TIME WITH TIME ZONE", "TIMESTAMP WITH TIME ZONE", "TIMESTAMP WITH LOCAL TIME ZONE", "DATETIME WITH TIME ZONE",
            // =>Interval
            "INTERVAL YEAR", "INTERVAL YEAR TO MONTH", "INTERVAL MONTH", "INTERVAL DAY", "INTERVAL DAY TO HOUR", "INTERVAL DAY TO MINUTE", "INTERVAL DAY TO SECOND", "INTERVAL HOUR", "INTERVAL HOUR TO MINUTE", "INTERVAL HOUR TO SECOND", "INTERVAL MINUTE",
            "INTERVAL MINUTE TO SECOND", "INTERVAL SECOND",
            "BFILE",
            // =>ROWID
            "ROWID",};

    /**
     * DM 字段类型 - PROC
     */
    public static final String[] DM_DB_TYPES_FOR_PROC = { 
        // =>Char
                "CHAR", "CHARACTER",
             // =>Varchar
             "VARCHAR", "VARCHAR2",
             // =>Number
             "NUMERIC", "DECIMAL", "NUMBER", "DEC",
             // =>Integer
             "BIT", "INTEGER", "INT", "BIGINT", "TINYINT", "BYTE", "SMALLINT",
             // =>Binary
             "BINARY", "VARBINARY",
             // =>float
             "FLOAT",
             // =>Double
             "DOUBLE", "REAL", "DOUBLE PRECISION",
             // =>DATE
             "DATE",
             // =>Time/Timestamp/Datetime
             "TIME", "TIMESTAMP", "DATETIME", "TIME WITH TIME ZONE", "TIMESTAMP WITH TIME ZONE", "TIMESTAMP WITH LOCAL TIME ZONE", "DATETIME WITH TIME ZONE",
             // =>TEXT
             "TEXT", "IMAGE", "LONGVARCHAR", "LONGVARBINARY", "BLOB", "CLOB",
             // =>Interval
             "INTERVAL YEAR", "INTERVAL YEAR TO MONTH", "INTERVAL MONTH", "INTERVAL DAY", "INTERVAL DAY TO HOUR", "INTERVAL DAY TO MINUTE", "INTERVAL DAY TO SECOND", "INTERVAL HOUR", "INTERVAL HOUR TO MINUTE", "INTERVAL HOUR TO SECOND", "INTERVAL MINUTE",
            "INTERVAL MINUTE TO SECOND", "INTERVAL SECOND", "BOOL", "BOOLEAN",
            // =>CURSOR
            "CURSOR",
            // =>BFILE
            "BFILE",
            // =>ROWID
            "ROWID",};

    /**
     * 表示用户类型的名称
     */
    public static final String USER_TYPE_NAME_DBA = "管理用户";
    /**
     * Display names for user types; getUserTypeName maps codes 0 to 4 onto them in declaration
     * order.
     */
    public static final String USER_TYPE_NAME_AUDIT = "审计用户";
    public static final String USER_TYPE_NAME_POLICY = "安全用户";
    public static final String USER_TYPE_NAME_DBO = "操作用户";
    public static final String USER_TYPE_NAME_SYS = "系统用户";

    /**
     * Uses the same order as the codes in getUserTypeName, so userTypeName[code] gives the same
     * text for codes 0 to 4.
     */
    public static final String[] userTypeName = { USER_TYPE_NAME_DBA, USER_TYPE_NAME_AUDIT, USER_TYPE_NAME_POLICY, USER_TYPE_NAME_DBO, USER_TYPE_NAME_SYS };

    /**
     * 封装扩展类型
     */
    public static final String[] EXTEND_TYPES = { "默认", "关闭", "打开" };

    // 分词器 - 字段 开始

    /**
     * 分词器 缺省分词器
     */
    public static final String LT_DEF = "DEFAULT_LEXER";
    /**
     * 分词器 中文最少分词
     */
    public static final String LT_CL = "CHINESE_LEXER";
    /**
     * 分词器 中文双字分词
     */
    public static final String LT_CVL = "CHINESE_VGRAM_LEXER";
    /**
     * 分词器 中文最多分词
     */
    public static final String LT_CFPL = "CHINESE_FP_LEXER";
    /**
     * 分词器 英文分词
     */
    public static final String LT_EL = "ENGLISH_LEXER";
    /**
     * 保存分词器
     */
    public static final LinkedHashMap<String, String> LEXER_MAP = new LinkedHashMap<String, String>();

    /**
     * Runs once at class load, before any caller can read LEXER_MAP. LinkedHashMap keeps insertion
     * order, so iteration returns the keys in the order of the put calls below. That differs from
     * the order in which the LT_* constants are declared, because CHINESE_FP_LEXER comes before
     * CHINESE_VGRAM_LEXER.
     */
    static
    {
        // 分词器要求按照指定顺序排序
        LEXER_MAP.put( LT_DEF, "默认分词" );
        LEXER_MAP.put( LT_CL, "中文最少分词" );
        // Inserted ahead of LT_CVL; swapping these two lines changes the order that any caller
        // iterating the map sees.
        LEXER_MAP.put( LT_CFPL, "中文最多分词" );
        LEXER_MAP.put( LT_CVL, "机械双字分词" );
        LEXER_MAP.put( LT_EL, "英文分词" );
    }

    // 分词器 - 字段 结束

    /**
     * 对象名的最大长度
     */
    public static final int NAME_MAX_LENGTH = 128;

    /**
     * 视图定义的模板文本
     */
    public static final String VIEW_BODY_DESC =
            "/*视图的列名, 格式为(<列名>{, <列名>}),此处为可选*/\n" +
                    "(v_col1, v_col2)\n" +
                    "AS\n" +
                    "/*<查询说明>*/\n" +
                    "SELECT\n" +
                    "    t_col1,\n" +
                    "    t_col2\n" +
                    "FROM\n" +
                    "    base_table\n" +
                    "/*插入或删除行是否必须满足<查询说明>所指定的条件, 此处为可选*/\n" +
                    "    WITH CHECK OPTION;";

    /**
     * 物化视图 - 列名的提示文本
     */
    public static final String MVIEW_COLUMN_INFO = "/*视图的列名, 格式为(<列名>{, <列名>}),此处为可选*/";

    /**
     * 物化视图 - 查询说明的提示文本
     */
    public static final String MVIEW_QUERY_INFO = "/*<查询说明>*/";

    /**
     * 表示主外键更新、删除关联操作对应的字符串
     */
    public static final String[] UPDATE_ACTIONS = { "级联更新", "设为NULL", "设为默认值" }, DELETE_ACTIONS = { "级联删除", "设为NULL", "设为默认值" };

    /**
     * 外键关联动作为无动作时显示的字符串
     */
    public static final String NO_ACTION_SYMBOL = "无动作";

    /**
     * 构建索引联接的提示文本
     */
    public static final String INDEX_JOIN_INFO =
     // 第一行
            "/*[<模式名>.]<表名>(<索引列定义>{,<索引列定义>})\n" + "<索引列定义>::= [[<模式名>.]<表名|别名>]<索引列表达式>[ASC|DESC]*/\n" +
                    // 第二行
                    "(col1,col2)\n" +
                    // 第三行
                    "/*[<模式名>.]<基表名>[别名]{,[<模式名>.]<基表名>[别名]}*/\n" +
                    // 第四行
                    "from tab1,tab2\n" +
                    // 第五行
                    "/*列等值连接表达式*/\n" +
                    // 第六行
                    "where tab1.col1=tab2.col1";

    /**
     * 表示审计所有 SQL 语句的关键字
     */
    public static final String AUDIT_TYPE_ALL = "ALL";
    /**
     * Audit codes come in two levels: statement level 1, with subtypes DDL 0, DML 1, MAC 2 and OTH
     * 3, and object level 2 below, whose subtypes start again at 0. A subtype value therefore has
     * meaning only together with its level.
     */
    public static final int AUDIT_LEVEL_STMT = 1;
    public static final int AUDIT_SUBTYPE_DDL = 0;
    public static final int AUDIT_SUBTYPE_DML = 1;
    public static final int AUDIT_SUBTYPE_MAC = 2;
    public static final int AUDIT_SUBTYPE_OTH = 3;

    public static final int AUDIT_LEVEL_OBJ = 2;
    public static final int AUDIT_SUBTYPE_TAB = 0;
    public static final int AUDIT_SUBTYPE_VIEW = 1;
    public static final int AUDIT_SUBTYPE_PROC = 2;
    public static final int AUDIT_SUBTYPE_TRIG = 3;

    /**
     * Node type codes run from 1 to 7 and are numbered separately from the level and subtype codes
     * above.
     */
    public static final int AUDIT_NODE_TYPE_TABLE = 1;
    public static final int AUDIT_NODE_TYPE_VIEW = 2;
    public static final int AUDIT_NODE_TYPE_PROCEDURE = 3;
    public static final int AUDIT_NODE_TYPE_FUNCTION = 4;
    public static final int AUDIT_NODE_TYPE_TRIG = 5;

    /**
     * User nodes follow the object node codes as 6 and 7.
     */
    public static final int AUDIT_NODE_TYPE_USERS = 6;
    public static final int AUDIT_NODE_TYPE_USER = 7;

    // 审计参数
    public static final String AUDIT_WHEN_ALL = "ALL";
    public static final String AUDIT_WHEN_SUCCESSFUL = "SUCCESSFUL";
    public static final String AUDIT_WHEN_FAIL = "FAIL";

    /**
     * Chinese display labels for AUDIT_WHEN_ALL, AUDIT_WHEN_SUCCESSFUL and AUDIT_WHEN_FAIL, in the
     * same order.
     */
    public static final String AUDIT_WHEN_ALL_CH = "所有";
    public static final String AUDIT_WHEN_SUCCESSFUL_CH = "成功";
    public static final String AUDIT_WHEN_FAIL_CH = "失败";

    /**
     * 表示 DM 数据库中，监控对象的类型值
     */
    public static final int SQL_HISTORY = 0;
    /**
     * Values 0 to 17 are consecutive, but later ones jump to 26 to 28, 32, and 40 to 43, so the
     * set of codes has gaps.
     */
    public static final int SESSION = 1;
    public static final int RUNTIMEERR_HISTORY = 2;
    public static final int DEADLOCK_HISTORY = 3;
    public static final int CAPTURE = 4;
    public static final int PRERETURN_HISTORY = 5;
    public static final int CACHE = 6;
    public static final int TRANSTACTION = 7;
    public static final int THREAD = 8;
    public static final int BUFFER_POOL = 9;
    public static final int MEMORY_POOL = 10;
    public static final int TABLESPACE = 11;
    public static final int RLOG_FILE = 12;
    public static final int LOG_BUFFER = 13;
    public static final int DATABASE = 14;
    public static final int INSTANCE = 15;
    public static final int RLOG = 16;
    public static final int INI_PARAM = 17;
    public static final int CACHE_PLAN = 26;// 缓存执行计划
    public static final int CACHE_RS = 27;// 缓存结果集
    public static final int CACHE_SQL = 28;
    public static final int MEMORY_USED_INFO = 32;// 内存占用详情
    public static final int DBLINK = 40;// 数据库链接
    public static final int DBEVENT = 41;// 数据库事件
    /**
     * 表空间管理 - 大表空间
     */
    public static final int HUGE_TABLESPACE = 42;

    /**
     * SQL文件分析
     */
    public static final int SQL_FILE_ANALY = 43;

    // 查询条件 ：操作符的种类，分为数值、字符、时间、逻辑。
    public static final int NUMBER = 0;
    /**
     * Operator category codes; each one has a matching compareOptNames_* array below that lists
     * the operators for that category.
     */
    public static final int STRING = 1;
    public static final int TIME = 2;
    public static final int BOOLEAN = 3;

    /**
     * 错误代码- 网络通信发生不能恢复的错误
     */
    public static final int ERROR_CODE_COMMUNICATION_ERROR = 6001;

    /**
     * 错误代码 6060，连接已关闭
     */
    public static final int ERROR_CODE_ECJDBC_CONNECTION_CLOSED = 6060;
    /**
     * 错误代码 20001，连接切换失败
     */
    public static final int ERROR_CODE_ECJDBC_CONNECTION_SWITCH_FAILED = 20001;
    
    /**
     * 错误代码 -6010，丢失网络连接
     */
    public static final int ERROR_CODE_LOSE_CONNECTION = -6010;
    
    /**
     * A public, non-final flag, so any code can switch it at run time.
     */
    public static boolean DEBUG = false;

    /**
     * Operator names for the NUMBER category. Like the other compareOptNames_* arrays, it is
     * public and not final, so callers can replace both its contents and the reference.
     */
    public static String[] compareOptNames_number = {
        "不等于", "等于", "大于", "小于"
    };

    public static String[] compareOptNames_string = {
        "不等于", "等于", "包含", "不包含"
    };

    /**
     * The time category offers only the ordering operators before and after, with no equality
     * entry.
     */
    public static String[] compareOptNames_time = {
        "早于", "晚于"
    };

    public static String[] compareOptNames_boolean = {
        "不等于", "等于"
    };


    /**
     * 根据外键关联动作类型值生成相应的显示字符串 <font color="blue"> 主要应用于表约束显示 </font>
     * 
     * @param fkActionType - 外键关联动作类型<br/>
     * <ul>
     * <li>0：级联操作</li>
     * <li>2：置为空</li>
     * <li>3：无动作</li>
     * <li>4：置为默认值</li>
     * <li>其他值：无动作</li>
     * </ul>
     * 
     * @param updateFlag - 用来描述用户需要显示更新的动作还是删除的动作，{@code true} 更新动作，{@code false} 删除动作
     * @return 返回描述外键关联动作类型值的字符串
     */
    public static String getForeignKeyActionName( int fkActionType, boolean updateFlag )
    {
        // 初始化外键动作的名字 - “无动作”
        String name = CSQLUtil.NO_ACTION_SYMBOL;
        // Chooses the update or the delete label set. Both arrays use the order cascade, set null,
        // set default, and the case indexes below rely on that order.
        String[] actions = updateFlag ? CSQLUtil.UPDATE_ACTIONS : CSQLUtil.DELETE_ACTIONS;
        // Example: (4, false) returns DELETE_ACTIONS[2], the set-to-default delete label, and (0,
        // true) returns the cascade-update label. Code 1 is not listed, so it keeps the no-action
        // label just like any unknown code.
        switch ( fkActionType )
        {   
            // 更新或删除时级联操作
            case 0:
                name = actions[0];
                break;
            // 更新或删除时置为空
            case 2:
                name = actions[1];
                 break;
            // 无动作
            case 3:
                // Code 3 yields the same no-action label for update and delete, whereas codes 0, 2
                // and 4 yield labels that depend on updateFlag.
                name = CSQLUtil.NO_ACTION_SYMBOL;
                break;
            // 更新或删除时置为默认值
            case 4:
                name = actions[2];
                 break;
            // 对无相应定义的类型不做处理，仅使用默认值，即“无动作”
            default:
                break;
        }
        return name;
    }

    /**
     * 将给出的参数字符串转换成对应的赋值模式，如果转换失败返回-1
     */
    public static int str2ParamIOType( String str )
    {
        // Starts at -1, so input that matches none of the three modes returns -1.
        int type = -1;
        // The checks after this call use String.equals, so matching is case-sensitive: out does
        // not match OUT.
        str = CStringUtil.trimToEmpty( str );
        // Each returned code equals the mode's index in DM_IO_TYPES: IN is 0, OUT is 1 and IN OUT
        // is 2.
        if ( str.equals( DM_IO_TYPES[0] ) )
        {
            type = 0;
        }
        else if ( str.equals( DM_IO_TYPES[1] ) )
        {
            type = 1;
        }
        else if ( str.equals( DM_IO_TYPES[2] ) )
        {
            type = 2;
        }
        return type;
    }

    /**
     * 通过给定的名称，返回对象所在的索引位置【注：当没匹配成功时，返回0】
     */
    public static int getDbTypeIndex( String[] dbTypes, String dbType )
    {
        // A linear scan that returns the first matching index, so when entries repeat, the earlier
        // one wins. A null dbTypes array throws.
        for (int i = 0; i < dbTypes.length; i++)
        {
            if ( CStringUtil.equals( dbTypes[i], dbType ) ) return i;
        }
        // A miss returns 0 rather than -1, so the first array entry acts as the fallback choice.
        return 0;
    }

    /**
     * 处理DM对象名引号的方法
     * 
     * <pre>
     * 如果原字符串包含对应的引号，则将单个引号用2个引号替代。
     * </pre>
     * 
     * @param name 原字符串
     * @param quote 要处理的引号（例如单引号、双引号）
     * @return String
     */
    public static String processQuoteOfName( final String name, final String quote )
    {
        // With an empty quote, indexOf would match at position 0 on every pass and the loop would
        // never advance. So an empty quote, like a null name, returns the input unchanged.
        if ( CStringUtil.isEmpty( quote ) || name == null ) return name;

        String temp = name;
        StringBuilder result = new StringBuilder();

        int index = -1;
        int quetoLength = quote.length();
        // Each pass copies text up to and including the found quote, adds one more copy of the
        // quote, and then continues after it, so every occurrence is doubled. Example: with quote
        // ', a'b'c becomes a''b''c, and an input that already holds '' becomes ''''.
        while ( (index = temp.indexOf( quote )) != -1 )
        {
            result.append( temp.substring( 0, index + quetoLength ) ).append( quote );
            temp = temp.substring( index + quetoLength );
        }

        // Appends the tail after the last quote, or the whole name when no quote occurred.
        result.append( temp );

        return result.toString();
    }

    /**
     * 处理DM单引号对象名的方法
     * 
     * @param name
     * @return
     */
    public static String processSingleQuoteOfName( String name )
    {
        // Doubles single quotes, the escaping used for SQL string literals; for example, it's
        // becomes it''s.
        return processQuoteOfName( name, "'" );
    }

    /**
     * 处理DM双引号对象名的方法
     * 
     * @param name
     * @return
     */
    public static String processDoubleQuoteOfName( String name )
    {
        // Doubles double quotes so the name can sit inside a double-quoted identifier;
        // scratchUpSQL relies on this, and my"col becomes my""col.
        return processQuoteOfName( name, "\"" );
    }

    /**
     * 获得数据库 <font color="blue"> 字段列创建</font>， 应用场景包括表和视图 SQL语句定义。
     * 
     * <p>
     * <b>如果加密类型为手动加密的，不包括口令信息</b>
     * 
     * @param column - SQLColumn 字段列
     * @param passwordFlag - 是否生成口令信息
     * @return 返回构建可用的DM字段创建语句SQL
     */
    public static String scratchUpSQL( SQLColumn column, boolean passwordFlag )
    {
        // Includes both constraints and transparent encryption; the caller chooses only the
        // password flag.
        return scratchUpSQL( column, true, passwordFlag );
    }

    /**
     * 获得数据库 <font color="blue"> 字段列创建</font>， 应用场景包括表和视图 SQL语句定义。
     * 
     * <p>
     * <b>如果加密类型为手动加密的，不包括口令信息</b>
     * 
     * @param column - SQLColumn 字段列
     * @param withCons - 是否包含约束条件(检查/引用)
     * @param passwordFlag - 是否生成口令信息
     * @return 返回构建可用的DM字段创建语句SQL
     */
    public static String scratchUpSQL( SQLColumn column, boolean withCons, boolean passwordFlag )
    {
        // Always includes the encryption text; only withCons and passwordFlag vary.
        return scratchUpSQL( column, withCons, true, passwordFlag );
    }

    /**
     * 获得数据库 <font color="blue"> 字段列创建</font>， 应用场景包括表和视图 SQL语句定义。
     * 
     * <p>
     * <b>如果加密类型为手动加密的，不包括口令信息</b>
     * 
     * @param column - SQLColumn 字段列
     * @param withCons - 是否包含约束条件(检查/引用)
     * @param withEncrypt - 是否包含透明加密
     * @param passwordFlag - 是否生成口令信息
     * @return 返回构建可用的DM字段创建语句SQL
     */
    public static String scratchUpSQL( SQLColumn column, boolean withCons, boolean withEncrypt, boolean passwordFlag )
    {
        // Clauses are appended in a fixed order: quoted name, type, identity, default, check,
        // references, not null, unique, then encryption. Example: a VARCHAR column named a"b with
        // size 50, scale 0, default 'x' and allowNull false yields "a""b" VARCHAR(50) default 'x'
        // not null, followed by a trailing space.
        StringBuilder columnDefine = new StringBuilder( 64 );
        // The name is always wrapped in double quotes after its embedded quotes are doubled, so
        // its case and special characters survive in the SQL. The type text comes from
        // getRealTypeName, which reads the column's size and scale.
        columnDefine.append( '"' ).append( processDoubleQuoteOfName( column.getName() ) ).append( "\" " ).append( CSQLUtil.getRealTypeName( column ) );
        // Seed and increment come from the column; for example, seed 1 and increment 1 give
        // identity(1, 1).
        if ( column.isIdentity() )
        {
            columnDefine.append( " identity(" ).append( column.getI_seed() ).append( ", " ).append( column.getI_increment() ).append( ')' );
        }
        // Only a default that is non-empty after trimming is written. convertDefaultValue returns
        // the trimmed text unchanged, so the value must already be valid SQL, such as a quoted
        // literal.
        String defaultValue = CStringUtil.trimToEmpty( column.getDefaultValue() );
        if ( CStringUtil.isNotEmpty( defaultValue ) )
        {
            columnDefine.append( " default " ).append( CSQLUtil.convertDefaultValue( column.getTypeName(), defaultValue ) );
        }
        // When withCons is false, check and references text are skipped even if the column carries
        // them, while the not null and unique flags below are still written.
        if ( withCons )
        {
            String checkValue = CStringUtil.trimToEmpty( column.getCheckConstraint() );
            if ( CStringUtil.isNotEmpty( checkValue ) )
            {
                columnDefine.append( " check(" ).append( checkValue ).append( ")" );
            }
            String reference = CStringUtil.trimToEmpty( column.getRefConstraint() );
            if ( CStringUtil.isNotEmpty( reference ) )
            {
                columnDefine.append( " references " ).append( reference );
            }
        }
        // 字段非空标识，有非空信息才设置
        if ( !column.isAllowNull() )
        {
            // The leading and trailing spaces keep this clause apart from whatever follows it,
            // such as unique or the encryption text.
            columnDefine.append( " not null " );
        }
        if ( column.isUnique() )
        {
            columnDefine.append( " unique " );
        }
        if ( withEncrypt )
        {
            // buildEncryptSQL returns an empty string for columns without encryption mode 1 or 2,
            // so nothing is appended in that case.
            columnDefine.append( CSQLUtil.buildEncryptSQL( column, passwordFlag ) );
        }
        return columnDefine.toString();
    }

    /**
     * 封装加密字段 SQL
     * 
     * @param column
     * @param passwordFlag
     * @return
     */
    public static String buildEncryptSQL( SQLColumn column, boolean passwordFlag )
    {
        StringBuilder columnDefine = new StringBuilder();
        // Only modes 1 and 2 produce text; any other enc_type returns an empty string.
        int encType = column.getEnc_type();
        // 加密模式，1:自动加密，2:手动加密
        if ( 1 == encType || 2 == encType )
        {
            // Every fragment begins with a space so the result can be appended directly after a
            // column definition. Some joins therefore contain double spaces, as in encrypt  with.
            columnDefine.append( " encrypt " );
            // 设置加密算法
            if ( CStringUtil.isNotEmpty( column.getEnc_cipher_name() ) )
            {
                columnDefine.append( " with " ).append( new StringBuilder().append( "\"" ).append( column.getEnc_cipher_name() ).append( "\"" ).toString() );
            }
            // 设置加密口令，仅限于自动加密模式
            if ( 1 == encType )
            {
                // 根据具体情况，设置自动加密的口令，仅限于自动加密模式
                if ( CStringUtil.isNotEmpty( column.getEnc_password() ) )
                {
                    // auto and by are written only when a password is present, so auto mode with
                    // an empty password yields just the encrypt and cipher parts. Example: mode 1,
                    // cipher X, password p and passwordFlag false give encrypt  with "X" auto  by
                    // "******".
                    columnDefine.append( " auto " );
                    columnDefine.append( " by " ).append( "\"" );
                    // When passwordFlag is false, six asterisks appear in place of the stored
                    // password.
                    if ( passwordFlag )
                    {
                        columnDefine.append( column.getEnc_password() );
                    }
                    else
                    {
                        columnDefine.append( "******" );
                    }
                    columnDefine.append( "\"" );
                }
            }
            else if ( 2 == encType )
            {
                // Manual mode never writes a password, whatever passwordFlag is.
                columnDefine.append( " manual " );
            }
            // The hash clause applies in both modes. hash_type 0 adds salt, 1 adds no salt, and
            // any other value adds neither.
            if ( CStringUtil.isNotEmpty( column.getHash_cipher_name() ) )
            {
                columnDefine.append( " hash with " ).append( new StringBuilder().append( "\"" ).append( column.getHash_cipher_name() ).append( "\"" ).toString() );
                if ( column.getHash_type() == 0 )
                    columnDefine.append( " salt " );
                else if ( 1 == column.getHash_type() ) columnDefine.append( " no salt " );
            }
        }
        return columnDefine.toString();
    }

    /**
     * 转换字段默认值，目前原样返回。
     * 
     * @param type - 字段类型
     * @param defVal - 字段默认值
     * @return
     */
    public static String convertDefaultValue( String type, String defVal )
    {
        // (进行多种类型支持时，需要进行不同的类型的特殊处理)
        return defVal;
    }

    /**
     * 根据列的类型，获取字段的真正类型名字
     */
    public static String getRealTypeName( SQLColumn column )
    {
        // String.valueOf turns size and scale into text, so a zero size becomes "0", which the
        // numeric branch of the three-argument overload compares against.
        return getRealTypeName( column.getTypeName(), String.valueOf( column.getSize() ), String.valueOf( column.getScale() ) );
    }

    /**
     * 获得字段真正类型定义SQL语句
     */
    public static String getRealTypeName( String typeName, String size, String scale )
    {
        // typeName must be non-null, while size and scale are inserted as given. Names are
        // compared ignoring case, and the branches that append typeName itself keep the caller's
        // spelling in the output.
        StringBuilder typeNameBuffer = new StringBuilder();
        // Character types print their length, plus a CHAR unit when scale is the string 7.
        // Example: VARCHAR with size 50 and scale 0 gives VARCHAR(50), and with scale 7 gives
        // VARCHAR(50 CHAR).
        if ( typeName.equalsIgnoreCase( "CHAR" ) || typeName.equalsIgnoreCase( "CHARACTER" ) || typeName.equalsIgnoreCase( "VARCHAR" ) || typeName.equalsIgnoreCase( "VARCHAR2" ) || typeName.equalsIgnoreCase( "NVARCHAR" ) || typeName.equalsIgnoreCase( "NVARCHAR2" ) || typeName.equalsIgnoreCase( "NCHAR" ) )
        {
            typeNameBuffer.append( typeName ).append( '(' ).append( size );
            // 标度为7时追加 CHAR 长度单位
            if ( CStringUtil.equalsIgnoreCase( scale, "7" ) )
            {
                typeNameBuffer.append( " CHAR" );
            }
            typeNameBuffer.append( ')' );
        }
        else if ( typeName.equalsIgnoreCase( "FLOAT" ) || typeName.equalsIgnoreCase( "DOUBLE" ) || typeName.equalsIgnoreCase( "BINARY" ) || typeName.equalsIgnoreCase( "VARBINARY" ) || typeName.equalsIgnoreCase( "INTERVAL YEAR" ) || typeName.equalsIgnoreCase( "INTERVAL MONTH" ) || typeName.equalsIgnoreCase( "INTERVAL DAY" ) || typeName.equalsIgnoreCase( "INTERVAL HOUR" ) || typeName.equalsIgnoreCase( "INTERVAL MINUTE" ) )
        {
            // Single-parameter types print only the size and ignore scale; for example, FLOAT with
            // size 53 gives FLOAT(53).
            typeNameBuffer.append( typeName ).append( '(' ).append( size ).append( ')' );
        }
        else if ( typeName.equalsIgnoreCase( "BLOB" ) || typeName.equalsIgnoreCase( "CLOB" ) )
        {
            // LOB types get no parameters at all.
            typeNameBuffer.append( typeName );
        }
        else if ( typeName.equalsIgnoreCase( "NUMERIC" ) || typeName.equalsIgnoreCase( "DECIMAL" ) || typeName.equalsIgnoreCase( "NUMBER" ) || typeName.equalsIgnoreCase( "DEC" ) || typeName.equalsIgnoreCase( "INTERVAL SECOND" ) )
        {
            // The bare name is written only when both values are exactly the string 0; otherwise
            // both appear. Example: NUMERIC with 22 and 6 gives NUMERIC(22, 6). INTERVAL SECOND
            // uses this same two-value form.
            if ( size.equals( "0" ) && scale.equals( "0" ) )
            {
                typeNameBuffer.append( typeName );
            }
            else
            {
                typeNameBuffer.append( typeName ).append( '(' ).append( size ).append( ", " ).append( scale ).append( ')' );
            }
        }
        else if ( typeName.equalsIgnoreCase( "TIME" ) || typeName.equalsIgnoreCase( "TIMESTAMP" ) || typeName.equalsIgnoreCase( "DATETIME" ) )
        {
            // Time types carry only the fractional-second scale; for example, TIMESTAMP with scale
            // 6 gives TIMESTAMP(6).
            typeNameBuffer.append( typeName ).append( '(' ).append( scale ).append( ')' );
        }
        else
        {
            // The remaining compound names need their parameters placed in the middle, so they are
            // rebuilt as strings and returned directly, bypassing the buffer. Example: INTERVAL
            // DAY TO SECOND with size 2 and scale 6 gives INTERVAL DAY(2) TO SECOND(6), and
            // TIMESTAMP WITH TIME ZONE with scale 6 gives TIMESTAMP(6) WITH TIME ZONE.
            if ( typeName.equalsIgnoreCase( "TIME WITH TIME ZONE" ) )
            {
                typeName = new StringBuilder( "TIME(" ).append( scale ).append( ") WITH TIME ZONE" ).toString();
            }
            else if ( typeName.equalsIgnoreCase( "TIMESTAMP WITH TIME ZONE" ) )
            {
                typeName = new StringBuilder( "TIMESTAMP(" ).append( scale ).append( ") WITH TIME ZONE" ).toString();
            }
            else if ( typeName.equalsIgnoreCase( "TIMESTAMP WITH LOCAL TIME ZONE" ) )
            {
                typeName = new StringBuilder( "TIMESTAMP(" ).append( scale ).append( ") WITH LOCAL TIME ZONE" ).toString();
            }
            else if ( typeName.equalsIgnoreCase( "DATETIME WITH TIME ZONE" ) )
            {
                typeName = new StringBuilder( "DATETIME(" ).append( scale ).append( ") WITH TIME ZONE" ).toString();
            }
            else if ( typeName.equalsIgnoreCase( "INTERVAL YEAR TO MONTH" ) )
            {
                typeName = new StringBuilder( "INTERVAL YEAR(" ).append( size ).append( ") TO MONTH" ).toString();
            }
            else if ( typeName.equalsIgnoreCase( "INTERVAL DAY TO HOUR" ) )
            {
                typeName = new StringBuilder( "INTERVAL DAY(" ).append( size ).append( ") TO HOUR" ).toString();
            }
            else if ( typeName.equalsIgnoreCase( "INTERVAL DAY TO MINUTE" ) )
            {
                typeName = new StringBuilder( "INTERVAL DAY(" ).append( size ).append( ") TO MINUTE" ).toString();
            }
            else if ( typeName.equalsIgnoreCase( "INTERVAL HOUR TO MINUTE" ) )
            {
                typeName = new StringBuilder( "INTERVAL HOUR(" ).append( size ).append( ") TO MINUTE" ).toString();
            }
            else if ( typeName.equalsIgnoreCase( "INTERVAL DAY TO SECOND" ) )
            {
                typeName = new StringBuilder( "INTERVAL DAY(" ).append( size ).append( ") TO SECOND(" ).append( scale ).append( ")" ).toString();
            }
            else if ( typeName.equalsIgnoreCase( "INTERVAL HOUR TO SECOND" ) )
            {
                typeName = new StringBuilder( "INTERVAL HOUR(" ).append( size ).append( ") TO SECOND(" ).append( scale ).append( ")" ).toString();
            }
            else if ( typeName.equalsIgnoreCase( "INTERVAL MINUTE TO SECOND" ) )
            {
                typeName = new StringBuilder( "INTERVAL MINUTE(" ).append( size ).append( ") TO SECOND(" ).append( scale ).append( ")" ).toString();
            }

            // A name matched by none of the branches, such as INT, DATE or TEXT, comes back
            // unchanged with no parameters.
            return typeName;
        }
        return typeNameBuffer.toString();
    }

    /**
     * 根据字段类型，初始化字段的相关属性
     * 
     * @param column SQLColumn
     */
    public static void initSQLColumn( SQLColumn column )
    {
        // Null input is ignored. The column's type name must be non-null, because
        // getDefaultSizeAndScale calls equalsIgnoreCase on it.
        if ( column == null ) return;
        String typeName = column.getTypeName();
        column.setPrimaryKey( false );
        // Size and scale are reset to the type's defaults; for example, NUMERIC gets 22 and 6, and
        // VARCHAR gets 50 and 0.
        int[] sizeAndScale = getDefaultSizeAndScale( typeName );
        column.setSize( sizeAndScale[0] );
        column.setScale( sizeAndScale[1] );

        // Identity is switched off, but seed and increment are still reset to 1, so turning
        // identity back on later starts from identity(1, 1).
        column.setIdentity( false );
        column.setI_seed( 1L );
        column.setI_increment( 1L );
        column.setAllowNull( true );

        // Default, check and reference text are cleared, while the type name, unique flag and
        // encryption settings are left as they were.
        column.setDefaultValue( null );
        column.setCheckConstraint( null );
        column.setRefConstraint( null );
    }

    /**
     * 判断给出类型的字段是否能创建上下文索引
     */
    public static boolean canCreateContextIndex( String typeName )
    {
        // Only character and text types qualify. The comparison ignores case, and a null typeName
        // throws.
        if ( typeName.equalsIgnoreCase( "CHAR" ) || typeName.equalsIgnoreCase( "CHARACTER" ) || typeName.equalsIgnoreCase( "VARCHAR" ) || typeName.equalsIgnoreCase( "VARCHAR2" ) || typeName.equalsIgnoreCase( "LONGVARCHAR" ) || typeName.equalsIgnoreCase( "CLOB" ) || typeName.equalsIgnoreCase( "TEXT" ) ) return true;
        return false;
    }

    /**
     * 判断给出类型的字段是否能创建普通索引
     */
    public static boolean canCreateCommonIndex( String typeName )
    {
        // Large-object types, and any name with a dot after its first character, are excluded;
        // every other name, unknown ones included, is allowed.
        return !( typeName.equalsIgnoreCase( "LONGVARCHAR" ) || typeName.equalsIgnoreCase( "CLOB" ) || typeName.equalsIgnoreCase( "LONGVARBINARY" ) || typeName.equalsIgnoreCase( "BLOB" ) || typeName.equalsIgnoreCase( "TEXT" ) || typeName.equalsIgnoreCase( "IMAGE" ) || typeName.indexOf( "." ) > 0 );
    }

    /**
     * 根据字段类型，查询字段字长和精度的默认值
     * 
     * @param typeName 字段类型
     * @return int 数组，其中index 0 为字节长度，index 1 为小数位数
     * 
     * Numeric = 精度 / Interval = 精度 / TIME = Scale / TIMESTAMP =
     * Scale / DATETIME = Scale / TIME WITH TIME ZONE = Scale /
     * TIMESTAMP WITH TIME ZONE = Scale / TIMESTAMP WITH LOCAL TIME ZONE =
     * Scale
     */
    public static int[] getDefaultSizeAndScale( String typeName )
    {
        // Both values start at 0, which is what any unlisted type name returns.
        int precision = 0;
        int scale = 0;
        if ( typeName.equalsIgnoreCase( "BIT" ) )
        {
            precision = 1;
        }
        else if ( typeName.equalsIgnoreCase( "BOOL" ) || typeName.equalsIgnoreCase( "BOOLEAN" ) )
        {
            precision = 4;
        }
        else if ( typeName.equalsIgnoreCase( "BYTE" ) || typeName.equalsIgnoreCase( "TINYINT" ) )
        {
            precision = 3;
        }
        else if ( typeName.equalsIgnoreCase( "SMALLINT" ) )
        {
            precision = 5;
        }
        else if ( typeName.equalsIgnoreCase( "INT" ) || typeName.equalsIgnoreCase( "INTEGER" ) )
        {
            precision = 10;
        }
        else if ( typeName.equalsIgnoreCase( "BIGINT" ) )
        {
            precision = 19;
        }
        else if ( typeName.equalsIgnoreCase( "NUMERIC" ) || typeName.equalsIgnoreCase( "DECIMAL" ) || typeName.equalsIgnoreCase( "NUMBER" ) || typeName.equalsIgnoreCase( "DEC" ) )
        {
            // The NUMERIC family defaults to 22 digits, 6 of them after the point.
            precision = 22;
            scale = 6;
        }
        else if ( typeName.equalsIgnoreCase( "REAL" ) )
        {
            precision = 24;
        }
        else if ( typeName.equalsIgnoreCase( "FLOAT" ) || typeName.equalsIgnoreCase( "DOUBLE" ) || typeName.equalsIgnoreCase( "DOUBLE PRECISION" ) )
        {
            precision = 53;
        }
        else if ( typeName.equalsIgnoreCase( "CHAR" ) || typeName.equalsIgnoreCase( "CHARACTER" ) || typeName.equalsIgnoreCase( "BINARY" ) )
        {
            precision = 10;
        }
        else if ( typeName.equalsIgnoreCase( "VARCHAR" ) || typeName.equalsIgnoreCase( "VARCHAR2" ) || typeName.equalsIgnoreCase( "VARBINARY" ) )
        {
            precision = 50;
        }
        else if ( typeName.equalsIgnoreCase( "LONGVARCHAR" ) || typeName.equalsIgnoreCase( "LONGVARBINARY" ) || typeName.equalsIgnoreCase( "IMAGE" ) || typeName.equalsIgnoreCase( "TEXT" ) || typeName.equalsIgnoreCase( "BLOB" ) || typeName.equalsIgnoreCase( "CLOB" ) || typeName.indexOf( "." ) > 0 )
        {
            // Large-object types, and any name containing a dot after its first character, report
            // Integer.MAX_VALUE as their size.
            precision = Integer.MAX_VALUE;
        }
        else if ( typeName.equalsIgnoreCase( "MONEY" ) )
        {
            // MONEY is recognized here even though it appears in none of the DM_DB_TYPES lists.
            precision = 19;
            scale = 4;
        }
        else if ( typeName.equalsIgnoreCase( "DATE" ) )
        {
            precision = 10;
        }
        else if ( typeName.equalsIgnoreCase( "TIME" ) )
        {
            precision = 15;
            scale = 6;
        }
        else if ( typeName.equalsIgnoreCase( "TIMESTAMP" ) || typeName.equalsIgnoreCase( "DATETIME" ) )
        {
            precision = 26;
            scale = 6;
        }
        else if ( typeName.equalsIgnoreCase( "TIME WITH TIME ZONE" ) )
        {
            // Time-zone types have a smaller first value than plain TIME and TIMESTAMP, and all of
            // these time types share scale 6.
            precision = 7;
            scale = 6;
        }
        else if ( typeName.equalsIgnoreCase( "TIMESTAMP WITH TIME ZONE" ) || typeName.equalsIgnoreCase( "TIMESTAMP WITH LOCAL TIME ZONE" ) || typeName.equalsIgnoreCase( "DATETIME WITH TIME ZONE" ) )
        {
            precision = 10;
            scale = 6;
        }
        else if ( typeName.equalsIgnoreCase( "INTERVAL YEAR" ) || typeName.equalsIgnoreCase( "INTERVAL YEAR TO MONTH" ) || typeName.equalsIgnoreCase( "INTERVAL MONTH" ) || typeName.equalsIgnoreCase( "INTERVAL DAY" ) || typeName.equalsIgnoreCase( "INTERVAL DAY TO HOUR" ) || typeName.equalsIgnoreCase( "INTERVAL DAY TO MINUTE" ) || typeName.equalsIgnoreCase( "INTERVAL DAY TO SECOND" ) || typeName.equalsIgnoreCase( "INTERVAL HOUR" ) || typeName.equalsIgnoreCase( "INTERVAL HOUR TO MINUTE" ) || typeName.equalsIgnoreCase( "INTERVAL HOUR TO SECOND" ) || typeName.equalsIgnoreCase( "INTERVAL MINUTE" ) || typeName.equalsIgnoreCase( "INTERVAL MINUTE TO SECOND" ) || typeName.equalsIgnoreCase( "INTERVAL SECOND" ) )
        {
            // Every interval type gets 2 as its leading precision, and only those ending in
            // seconds also get scale 6, which getRealTypeName then prints inside SECOND(...).
            precision = 2;
            if ( typeName.equalsIgnoreCase( "INTERVAL DAY TO SECOND" ) || typeName.equalsIgnoreCase( "INTERVAL HOUR TO SECOND" ) || typeName.equalsIgnoreCase( "INTERVAL MINUTE TO SECOND" ) || typeName.equalsIgnoreCase( "INTERVAL SECOND" ) )
            {
                scale = 6;
            }

        }

        // Index 0 holds the size or precision, and index 1 the scale.
        return new int[]{precision, scale};
    }

    /**
     * 判断给出类型的字段是否为Interval类型,分为 {@code INTERVAL YEAR TO MONTH} ，{@code INTERVAL DAY TO HOUR} ，{@code INTERVAL DAY TO MINUTE}，{@code INTERVAL DAY TO SECOND} 等
     */
    public static boolean isIntervalType( String typeName )
    {
        // 转换成大写比较
        if ( typeName.toUpperCase().contains( "INTERVAL " ) )
        {
            // A match needs INTERVAL followed by a space somewhere in the upper-cased name, so the
            // bare word INTERVAL returns false and a null name throws.
            return true;
        }
        return false;
    }

    /**
     * 判断给出类型的字段是否可以设为自增列
     */
    public static boolean hasIdentity( String typeName )
    {
        // Only these integer types allow identity; BIT and BYTE do not, even though DM_DB_TYPES
        // lists them in the integer group.
        return typeName.equalsIgnoreCase( "INTEGER" ) || typeName.equalsIgnoreCase( "INT" ) || typeName.equalsIgnoreCase( "BIGINT" ) || typeName.equalsIgnoreCase( "TINYINT" ) || typeName.equalsIgnoreCase( "SMALLINT" );
    }

    /**
     * 判断是否可以设置的字段的字长
     */
    public static boolean canModifyPrecision( String typeName )
    {
        // Size is editable for character, binary, FLOAT, DOUBLE, numeric and interval types, while
        // REAL, DOUBLE PRECISION, integer, date/time and LOB types return false.
        if ( typeName.equalsIgnoreCase( "CHAR" ) || typeName.equalsIgnoreCase( "CHARACTER" ) || typeName.equalsIgnoreCase( "VARCHAR" ) || typeName.equalsIgnoreCase( "VARCHAR2" ) || typeName.equalsIgnoreCase( "BINARY" ) || typeName.equalsIgnoreCase( "VARBINARY" ) || typeName.equalsIgnoreCase( "FLOAT" ) || typeName.equalsIgnoreCase( "DOUBLE" ) || typeName.equalsIgnoreCase( "NUMERIC" ) || typeName.equalsIgnoreCase( "DECIMAL" ) || typeName.equalsIgnoreCase( "NUMBER" ) || typeName.equalsIgnoreCase( "DEC" ) || typeName.equalsIgnoreCase( "INTERVAL YEAR" ) || typeName.equalsIgnoreCase( "INTERVAL YEAR TO MONTH" ) || typeName.equalsIgnoreCase( "INTERVAL MONTH" ) || typeName.equalsIgnoreCase( "INTERVAL DAY" ) || typeName.equalsIgnoreCase( "INTERVAL DAY TO HOUR" ) || typeName.equalsIgnoreCase( "INTERVAL DAY TO MINUTE" ) || typeName.equalsIgnoreCase( "INTERVAL DAY TO SECOND" ) || typeName.equalsIgnoreCase( "INTERVAL HOUR" ) || typeName.equalsIgnoreCase( "INTERVAL HOUR TO MINUTE" ) || typeName.equalsIgnoreCase( "INTERVAL HOUR TO SECOND" ) || typeName.equalsIgnoreCase( "INTERVAL MINUTE" ) || typeName.equalsIgnoreCase( "INTERVAL MINUTE TO SECOND" ) || typeName.equalsIgnoreCase( "INTERVAL SECOND" ) ) return true;
        return false;
    }

    /**
     * 判断是否可以设置的字段的精度
     */
    public static boolean canModifyScale( String typeName )
    {
        // Because of the double negation, the result is true exactly when the name equals one of
        // the listed types, ignoring case. These are the numeric types, time types with fractional
        // seconds, and intervals ending in seconds, which are the same types
        // getDefaultSizeAndScale gives a nonzero scale, except MONEY.
        return !( !typeName.equalsIgnoreCase( "NUMERIC" ) && !typeName.equalsIgnoreCase( "DECIMAL" ) && !typeName.equalsIgnoreCase( "NUMBER" ) && !typeName.equalsIgnoreCase( "DEC" ) && !typeName.equalsIgnoreCase( "TIME" ) && !typeName.equalsIgnoreCase( "TIMESTAMP" ) && !typeName.equalsIgnoreCase( "DATETIME" ) && !typeName.equalsIgnoreCase( "TIME WITH TIME ZONE" ) && !typeName.equalsIgnoreCase( "TIMESTAMP WITH TIME ZONE" ) && !typeName.equalsIgnoreCase( "TIMESTAMP WITH LOCAL TIME ZONE" ) && !typeName.equalsIgnoreCase( "DATETIME WITH TIME ZONE" ) && !typeName.equalsIgnoreCase( "INTERVAL DAY TO SECOND" ) && !typeName.equalsIgnoreCase( "INTERVAL HOUR TO SECOND" ) && !typeName.equalsIgnoreCase( "INTERVAL MINUTE TO SECOND" ) && !typeName.equalsIgnoreCase( "INTERVAL SECOND" ) );
    }

    /**
     * 判断给出值是否满足在给定的类型前提下的数值 仅用于Insert模式
     * 
     * @param type
     * @param value
     * @return
     */
    public static boolean isValidValue( int type, String value )
    {
        // type is a type code as the case labels name it. Codes that are not listed, such as
        // character or date codes, pass without any check. String.valueOf turns a null value into
        // the text null, which fails every numeric parse below.
        switch ( type )
        {
            case -7: // BIT
            {
                // Accepts 0, 1, or true/false in any case; 2 or yes returns false.
                if ( !"0".equals( value ) && !"1".equals( value ) && !"true".equalsIgnoreCase( value ) && !"false".equalsIgnoreCase( value ) ) return false;
                break;
            }
            case -6: // TINYINT
            {
                try
                {
                    // Checks the byte range -128 to 127, so 127 passes and 128 returns false.
                    Byte.parseByte( String.valueOf( value ) );
                }
                catch ( NumberFormatException e )
                {
                    return false;
                }
                break;
            }
            case 5: // SMALLINT
            {
                try
                {
                    // Checks the short range, so 32767 passes and 32768 returns false.
                    Short.parseShort( String.valueOf( value ) );
                }
                catch ( NumberFormatException e )
                {
                    return false;
                }
                break;
            }
            case 4: // INTEGER
            {
                try
                {
                    // Checks the int range; a leading + sign is accepted, but surrounding spaces
                    // make the parse fail.
                    Integer.parseInt( String.valueOf( value ) );
                }
                catch ( NumberFormatException e )
                {
                    return false;
                }
                break;
            }
            case -5: // BIGINT
            {
                try
                {
                    // Checks the long range, so a value one past 9223372036854775807 returns
                    // false.
                    Long.parseLong( String.valueOf( value ) );
                }
                catch ( NumberFormatException e )
                {
                    return false;
                }
                break;
            }
            case 6: // FLOAT
            {
                try
                {
                    // Float.parseFloat accepts forms such as 1e3, NaN and Infinity as well as
                    // surrounding whitespace, and values too large for a float become Infinity
                    // instead of failing.
                    Float.parseFloat( String.valueOf( value ) );
                }
                catch ( NumberFormatException e )
                {
                    return false;
                }
                break;
            }
            // DOUBLE and REAL share a single check because case 8 falls through to case 7.
            case 8: // DOUBLE
            case 7: // REAL
            {
                try
                {
                    Double.parseDouble( String.valueOf( value ) );
                }
                catch ( NumberFormatException e )
                {
                    return false;
                }
                break;
            }
            case 2: // NUMERIC
            case 3: // DECIMAL
            {
                try
                {
                    // BigDecimal accepts plain and exponent forms such as 1.5E3, but rejects
                    // surrounding spaces and NaN.
                    new BigDecimal( String.valueOf( value ) );
                }
                catch ( NumberFormatException e )
                {
                    return false;
                }
                break;
            }
            case 16: // BOOLEAN
            {
                try
                {
                    Boolean.parseBoolean( String.valueOf( value ) );
                }
                catch ( NumberFormatException e )
                {
                    return false;
                }
                break;
            }
        }
        return true;// 默认
    }

    /**
     * 判断是否字段是否是字符串类型
     * 
     * @param colType
     * @return
     */
    public static boolean isStringValue( int colType )
    {
        // Returns true for the labelled character, date/time, JAVA_OBJECT and CLOB codes, so date
        // and time values are grouped with strings here; every other code, BLOB included, returns
        // false.
        switch ( colType )
        {
            case -1: // LONGVARCHAR
            case 1: // CHAR
            case 12: // VARCHAR
            case 91: // DATE
            case 92: // TIME
            case 93: // TIMESTAMP
            case 2000: // JAVA_OBJECT
            case 2005: // CLOB
            {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取对象名校验用的正则校验器
     * 
     * @return
     */
    public static RegExpValidator getRegExpValidator()
    {
        RegExpValidator regExpValidator = new RegExpValidator();
        regExpValidator.setExpression( "(^[a-zA-Z_$#'\"\\u4e00-\\u9fa5][\\w$#\\u4e00-\\u9fa5]*)" );
        return regExpValidator;
    }

    /**
     * Maps codes 0 to 4 onto the USER_TYPE_NAME_* labels; any other code gives an empty string,
     * never null.
     */
    public final static String getUserTypeName( int userType )
    {
        String userTypeName = null;
        switch ( userType )
        {
            case 0:
                userTypeName = CSQLUtil.USER_TYPE_NAME_DBA;
                break;
            case 1:
                userTypeName = CSQLUtil.USER_TYPE_NAME_AUDIT;
                break;
            case 2:
                userTypeName = CSQLUtil.USER_TYPE_NAME_POLICY;
                break;
            case 3:
                userTypeName = CSQLUtil.USER_TYPE_NAME_DBO;
                break;
            case 4:
                userTypeName = CSQLUtil.USER_TYPE_NAME_SYS;
                break;
            default:
                userTypeName = "";
                break;
        }
        return userTypeName;
    }

    /**
     * 判断字段类型是否是Lob类型的([LongVarChar, LongVarBinary, CLob, BLob])
     * 
     * @param sqlColumnType 字段类型
     * @return
     */
    public final static boolean isLobType( int sqlColumnType )
    {
        // True when either isBLobType or isCLobType accepts the code, which means for -4, 2004, -1
        // and 2005.
        if ( !isBLobType( sqlColumnType ) && !isCLobType( sqlColumnType ) )
        {
            return false;
        }
        return true;
    }

    /**
     * 判断字段类型是否是二进制的LOB类型
     * 
     * @param sqlColumnType 字段类型
     * @return
     */
    public final static boolean isBLobType( int sqlColumnType )
    {
        // Only the two labelled binary codes match; the character LOB codes are handled by
        // isCLobType.
        switch ( sqlColumnType )
        {
            case -4: // LONGVARBINARY (image)
            case 2004: // BLOB
                return true;
        }
        return false;
    }

    /**
     * 判断字段类型是否是字符的LOB类型
     * 
     * @param sqlColumnType 字段类型
     * @return
     */
    public final static boolean isCLobType( int sqlColumnType )
    {
        // Only the two labelled character codes match; together with isBLobType they cover the
        // four codes isLobType accepts.
        switch ( sqlColumnType )
        {
            case -1: // LONGVARCHAR (text)
            case 2005: // CLOB
                return true;
        }
        return false;
    }

    /**
     * 获得实例模式的显示文本
     * 
     * @param instanceMode 实例模式
     * @return
     */
    public final static String getInstanceModeText( String instanceMode )
    {
        // The comparison is exact and case-sensitive, so null, lowercase or unknown modes give an
        // empty string.
        if ( ( "NORMAL" ).equals( instanceMode ) ) return "普通模式";
        if ( ( "PRIMARY" ).equals( instanceMode ) ) return "主库模式";
        if ( ( "STANDBY" ).equals( instanceMode ) ) return "备库模式";
        return "";
    }

    /**
     * 获得实例状态的显示文本
     * 
     * @param instanceStatus 实例状态
     * @return
     */
    public final static String getInstanceStatusText( String instanceStatus )
    {
        // Six known states map to labels; anything else, including null or lowercase text, gives
        // an empty string.
        if ( ( "INSTALL" ).equals( instanceStatus ) ) return "初始化数据库";
        if ( ( "STARTUP" ).equals( instanceStatus ) ) return "启动";
        if ( ( "MOUNT" ).equals( instanceStatus ) ) return "配置";
        if ( ( "OPEN" ).equals( instanceStatus ) ) return "打开";
        if ( ( "SUSPEND" ).equals( instanceStatus ) ) return "挂起";
        if ( ( "SHUTDOWN" ).equals( instanceStatus ) ) return "关闭";
        return "";
    }

    /**
     * 判断指定的数据库具体对象是否可以调试
     * 
     * @param obj
     * @return
     */
    public static final boolean isDebugObj( DatabaseObject obj )
    {
        // Package and Class are written fully qualified, which keeps them apart from
        // java.lang.Package and java.lang.Class. A null obj returns false, since instanceof is
        // false for null.
        if ( obj instanceof com.norrolix.manager.model.Package || obj instanceof com.norrolix.manager.model.Class || obj instanceof Procedure || obj instanceof Function || obj instanceof Trigger )
        {
            return true;
        }
        return false;
    }

    /**
     * 判断指定的列名是否rowid或者rownum 不区分大小写
     * 
     * @param columnName
     * @return
     */
    public static boolean isRowIdOrRowNum( String columnName )
    {
        // Matches rowid and rownum in any case, such as ROWID or RowNum.
        if ( CStringUtil.equalsIgnoreCase( "rowid", columnName ) || CStringUtil.equalsIgnoreCase( "rownum", columnName ) )
        {
            return true;
        }
        return false;
    }

    /**
     * 判断指定的{@code SQLColumn}是否伪列 不区分大小写
     * 
     * @param sqlColumn
     * @return
     */
    public static boolean isRowIdOrRowNum( SQLColumn sqlColumn )
    {
        // A null column is rejected here, before getName is called on it.
        if ( sqlColumn == null )
        {
            return false;
        }
        return isRowIdOrRowNum( sqlColumn.getName() );
    }

    /**
     * 字符串增加转义符号，主要针对'\'和'"'
     * 
     * @param str
     * @return
     */
    public static String processSpecialCharacter( String str, boolean isWin )
    {
        // str must be non-null. A lone double quote gets a fixed result: quote, backslash, quote,
        // backslash, quote, quote.
        if ( str.equals( "\"" ) )
        {
            str = "\"\\\"\\\"\"";
        }
        else
        {
            // Backslashes are escaped before quotes, because in the opposite order the backslashes
            // added while escaping quotes would be doubled again. Example: a"b becomes a\"\"b, and
            // a\b becomes a\\b.
            str = processSpecialOfName( str, "\\" );
            str = processSpecialOfName( str, "\"" );
            if ( isWin )
            {
                // On Windows the text is wrapped in three double quotes on each side, elsewhere in
                // one; for example, a"b gives """a\"\"b""" on Windows.
                str = new StringBuilder( "\"\"\"" ).append( str ).append( "\"\"\"" ).toString();
            }
            else
            {
                str = new StringBuilder( "\"" ).append( str ).append( "\"" ).toString();
            }
        }
        return str;
    }

    /**
     * 处理name中出现的特殊字符，例如"\",""",添加转义符
     * 
     * @param name
     * @param quote
     * @return
     */
    public static String processSpecialOfName( final String name, final String quote )
    {
        // Uses the same guard as processQuoteOfName, since an empty quote would make the loop
        // below spin forever on indexOf.
        if ( CStringUtil.isEmpty( quote ) || name == null ) return name;

        String temp = name;
        StringBuilder result = new StringBuilder();

        int index = -1;
        int quetoLength = quote.length();
        // Each occurrence is replaced by a backslash plus the character, and for a double quote
        // that pair is written twice. Example: with a backslash as quote, a\b becomes a\\b, and
        // with a double quote, a"b becomes a\"\"b.
        while ( (index = temp.indexOf( quote )) != -1 )
        {
            result.append( temp.substring( 0, index ) ).append( "\\" ).append( quote );
            if ( quote.equals( "\"" ) )
            {
                result.append( "\\" ).append( quote );
            }
            temp = temp.substring( index + quetoLength );
        }

        result.append( temp );

        return result.toString();
    }

    /**
     * 处理特殊字符在cmd命令执行时出现的问题，字符串中的双引号须增加转义，并在字符串两边增加引号。
     * 
     * @param name
     * @param isWin
     * @return
     */
    public static String processSpecial4CmdExe( String name, boolean isWin )
    {
        // Null or empty input is returned as it is.
        if ( CStringUtil.isEmpty( name ) ) return name;
        // Windows 环境下，每个双引号替换为 \"\"
        String name_windows = isDoubleQuoteStr( name ) ? name.substring( 1 ).replace( "\"", "\\\"\\\"" ) : name.replace( "\"", "\\\"\\\"" );

        // Linux 环境下，每个双引号替换为 ""
        String name_linux = isDoubleQuoteStr( name ) ? name.substring( 1 ).replace( "\"", "\"\"" ) : name.replace( "\"", "\"\"" );

        // Both variants are computed before either is used. A name made only of double quotes
        // loses its first quote before the replacement, so "" becomes \"\" for Windows and "" for
        // Linux. Names containing a space or tab take this return: Windows adds two quotes on each
        // side, turning a b into ""a b"", while Linux adds one, giving "a b".
        if ( name.indexOf( ' ' ) >= 0 || name.indexOf( '\t' ) >= 0 ) return isWin ? "\"\"" + name_windows + "\"\"" : "\"" + name_linux + "\"";

        // Other names get a quote followed by an escaped quote on each side on Windows, so a"b
        // becomes "\"a\"\"b\"", while Linux uses plain quotes and gives "a""b".
        return isWin ? "\"\\\"" + name_windows + "\\\"\"" : "\"" + name_linux + "\"";
    }

    /**
     * True when every character is a double quote. An empty string also returns true, because the
     * loop finds nothing to reject, and null returns false.
     */
    private static boolean isDoubleQuoteStr( String str )
    {
        if ( str == null ) return false;
        for (int i = 0; i < str.length(); i++)
        {
            if ( str.charAt( i ) != '"' ) return false;
        }
        return true;
    }

    /**
     * SQLException异常是否为连接错误引起
     * 
     * @param errorCode
     * @return
     */
    public static boolean isConnectionErrorSqlException( int errorCode )
    {
        // True only for the four connection-related codes 6001, -6010, 6060 and 20001; any other
        // code, 0 included, returns false.
        if ( errorCode == ERROR_CODE_COMMUNICATION_ERROR || errorCode == ERROR_CODE_LOSE_CONNECTION || errorCode == ERROR_CODE_ECJDBC_CONNECTION_CLOSED || errorCode == ERROR_CODE_ECJDBC_CONNECTION_SWITCH_FAILED )
        {
            return true;
        }
        return false;
    }

}

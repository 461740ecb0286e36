/*
 * Central holder of the property keys and tuning settings shared across the transfer tool. String
 * keys name connection and session properties and JVM system properties. The settings fields are
 * filled from those system properties once, when the class is initialized, through three helpers
 * at the end that fall back to a default when a property is absent. A static block extends
 * FUNCTION_MAP, a table from function name to result data type, with pairs parsed from a system
 * property. Static fields are initialized in textual order, so a field or block that reads another
 * non-constant static field must stay below it.
 */
package com.norrolix.dts.core;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.util.DmVersionShowUtil;

import java.util.HashMap;

/**
 * Holds only static members. Each value read from a system property is captured once, at class
 * initialization, so a later System.setProperty call does not change it. Fields that are not final
 * can still be reassigned at run time by other code.
 */
public class Constant
{

    /** 连接的属性名 */
    public static final String SESSION_PROPERTY_DM_TYPE = "dmType";

    /**
     * Session property key, like dmType above. The string is the lookup name only; what value goes
     * with it is decided by the code that reads the session properties.
     */
    public static final String SESSION_PROPERTY_DRIVERCLASSNAME = "DriverClassName";

    public static final String SESSION_PROPERTY_DRIVER_PATH = "DriverPath";
    
    public static final String SESSION_PROPERTY_USE_DEFAULT_URL = "UseDefaultURL";

    public static final String SESSION_PROPERTY_DATABASE = "Database";

    public static final String SESSION_PROPERTY_ROLE = "Role";

    public static final String SESSION_PROPERTY_SERVICE = "Service";

    public static final String SESSION_PROPERTY_CHARSET = "Charset";

    public static final String SESSION_PROPERTY_COMPRESS = "Compress";

    public static final String SESSION_PROPERTY_SOURCE_ISSECURITYSERIES = "SourceSecuritySeries";

    public static final String SESSION_PROPERTY_DEST_ISSECURITYSERIES = "DestSecuritySeries";

    public static final String SESSION_PROPERTY_CRYPTOS = "Cryptos";

    public static final String SESSION_PROPERTY_CIPHERS = "Ciphers";

    /** 数据库字符集 */
    public static final String SESSION_DB_CHARSET = "DbCharSet";

    /**
     * Keys for session and transformer properties. They are short plain names, unlike the dotted
     * JVM system property names further down.
     */
    public static final String SESSION_AUDIT = "audit";
    public static final String TRANSFORMER_PROPERTY_WIZARD = "wizard";
    public static final String TRANSFORMER_PROPERTY_DATATYPEMAPFILE = "dataTypeMapFile";

    /** 驱动相关 */
    public static final String DRIVER_ADAPTER_CLASS = "com.norrolix.dts.driver.DriverAdapter";

    /** 是否为mpp */
    public static final String SESSION_PROPERTY_ISMPP = "Ismpp";
    /** 数据库全局mpp */
    public static final String SESSION_PROPERTY_GLOBALMPP = "GlobalMpp";
    /** 连接的http host */
    public static final String SESSION_PROPERTY_HTTPHOST = "HttpHost";

    public static final String TRANSFORMER_PROPERTY_CONFIGFILE = "configfile";
    public static final String SESSION_PROPERTY_PARALLEL = "parallel";

    public static final int ITERATION_COUNT = 1000;

    /** 保存用户配置的密码信息 */
    public static final String SYSTEM_PROPERTY_SAVE_DATABASE_PASSWORD = "save_database_password";

    public static final String SYSTEM_PROPERTY_APP_NAME = "app.name";

    /** poi 是否使用openxml读取数据 */
    public static final String SYSTEM_PROPERTY_READ_EXCEL_BY_OPENXML = "norrolix.dts.read_excel_by_openxml";

    /** 驱动文件夹 */
    public static final String SYSTEM_PROPERTY_DRIVERS_THIRD_DIR = "norrolix.dts.drivers.third.dir";

    public static final String SYSTEM_PROPERTY_DRIVERS_DIR = "norrolix.dts.drivers.dir";

    public static final String SYSTEM_PROPERTY_ORACLE_UNWRAP = "norrolix.dts.oracle_unwrap";

    public static final String SYSTEM_PROPERTY_USE_DIRECT_BUFFER = "norrolix.dts.use_direct_buffer";

    public static final String SYSTEM_PROPERTY_CONFIG_FILE = "norrolix.dts.config.file";

    public static final String SYSTEM_PROPERTY_EXPLORER_ROOT = "norrolix.dts.explorer.root";

    public static final String SYSTEM_PROPERTY_LOG_LEVEL = "norrolix.dts.log_level";

    /** 解密密码 */
    public static final String SYSTEM_PROPERTY_DESCRYPT_PASSWORD = "descrypt_password";

    /**
     * The keys from here through session_compile carry no norrolix.dts prefix, so they are set as
     * plain names such as -Dbatch_size=1000. Each is read into a same-named field further down:
     * BATCH_SIZE, BUFFER_SIZE, FETCH_SIZE, MONITOR_MEMORY, MAX_THREADS, AUTO_CONFIG and
     * SESSION_COMPILE.
     */
    public static final String SYSTEM_PROPERTY_BATCH_SIZE = "batch_size";

	public static final String SYSTEM_PROPERTY_BUFFER_SIZE = "buffer_size";

	public static final String SYSTEM_PROPERTY_FETCH_SIZE = "fetch_size";

	public static final String SYSTEM_PROPERTY_MONITOR_MEMORY = "monitor_memory";

	public static final String SYSTEM_PROPERTY_MAX_THREADS = "max_threads";

	public static final String SYSTEM_PROPERTY_AUTO_CONFIG = "auto_config";

	public static final String SYSTEM_PROPERTY_SESSION_COMPILE = "session_compile";

	/** 配置文件 */
	public static final String SYSTEM_PROPERTY_DTS_FILE = "norrolix.dts.config_file";

	/** 定时调度 */
	public static final String SYSTEM_PROPERTY_DTS_SCHEDULE = "norrolix.dts.schedule";

	public static final String SYSTEM_PROPERTY_DM_NLS_DATE_FORMAT = "norrolix.dts.dm_nls_date_format";

	public static final String SYSTEM_PROPERTY_DM_NLS_TIMESTAMP_FORMAT = "norrolix.dts.dm_nls_timestamp_format";

	/** 日志和报告目录 */
	public static final String SYSTEM_PROPERTY_LOG_AND_REPORT_DIR = "norrolix.dts.log_and_report_dir";

	/** 最大线程数 */
	public static final String SYSTEM_PROPERTY_MAX_IMP_EXP_THREAD = "norrolix.dts.max_imp_exp_thread";

	/** 线程最大连接数 */
	public static final String SYSTEM_PROPERTY_MAX_SESSION = "norrolix.dts.max_session";

	/** 批量写时候最大时间 */
	public static final String SYSTEM_PROPERTY_BATCH_MAX_TIME = "norrolix.dts.batch_max_time";

	/** 批量写时候最大批大小 */
	public static final String SYSTEM_PROPERTY_BATCH_MAX_SIZE = "norrolix.dts.batch_max_size";

	/** 是否允许阶段内部并发执行， 默认是false */
	public static final String SYSTEM_PROPERTY_DDL_PARALLEL = "norrolix.dts.ddl_parallel";

	/** 是否允许创表阶段内部并发执行， 默认是false */
	public static final String SYSTEM_PROPERTY_CREATE_TABLE_PARALLEL = "norrolix.dts.create_table_parallel";

	/** 是否允许索引阶段内部并发执行， 默认是false */
	public static final String SYSTEM_PROPERTY_CREATE_INDEX_PARALLEL = "norrolix.dts.create_index_parallel";

	/** 是否允许主键阶段内部并发执行， 默认是false */
	public static final String SYSTEM_PROPERTY_CREATE_PK_PARALLEL = "norrolix.dts.create_pk_parallel";

	/** lob字段是否全读出来，不管多大，默认是true */
	public static final String SYSTEM_PROPERTY_LOB_FULL_READ = "norrolix.dts.lob_full_read";

	/**是否记录DDL日志，默认是false*/
	public static final String SYSTEM_PROPERTY_LOG_DDL = "norrolix.dts.log_ddl";

	/** 是否支持补丁mysql 的支持 默认是false */
	public static final String SYSTEM_PROPERTY_TO_MYSQL = "norrolix.dts.to_mysql";
	/** 是否支持补丁sqlserver 的支持 默认是false */
	public static final String SYSTEM_PROPERTY_TO_SQLSERVER = "norrolix.dts.to_sqlserver";
	public static final String SYSTEM_PROPERTY_COMPARE_THREADS = "norrolix.dts.compare_threads";

	public static final String SYSTEM_PROPERTY_WRITE_EXCEL_USE_XML = "norrolix.dts.writeExcelByXml";

	public static final String SYSTEM_PROPERTY_READ_EXCEL_USE_XML = "norrolix.dts.readExcelByXml";

	/**
	 * Not final, unlike the keys above, so it is not a compile-time constant and could be
	 * reassigned. The static block below reads it during class initialization, after this
	 * initializer has already run because it comes first in the text.
	 */
	public static String SYSTEM_PROPERTY_MYSQL_FUNCTION_DATATYPE = "norrolix.dts.mysql_to_dm.function.datatype";

	/** 连接失败是否需要重试 默认true */
	public static String SYSTEM_PROPERTY_RETRY_CONNECT = "norrolix.dts.retry_connect";

	/** 连接失败尝试次数,默认3次 */
	public static String SYSTEM_PROPERTY_RETRY_CONNECT_COUNT = "norrolix.dts.retry_connect_count";

	/** 连接失败尝试间隔 默认15 */
	public static String SYSTEM_PROPERTY_RETRY_CONNECT_INTERVAL = "norrolix.dts.retry_connect_interval";

	/** 对比时是否使用rowid,默认false */
	public static String SYSTEM_PROPERTY_COMPARE_RECORD_ROWID = "norrolix.dts.compare_record_rowid";

	/** 是否分析依赖,默认true */
	public static String SYSTEM_PROPERTY_ANALY_DEPEND = "norrolix.dts.analy_depend";

	/** 是否显示正在运行的任务,默认true */
	public static String SYSTEM_PROPERTY_SHOW_RUNNING_TASK = "norrolix.dts.show_running_task";

	/** 是否显示失败的任务,默认true */
	public static String SYSTEM_PROPERTY_SHOW_FAIL_TASK = "norrolix.dts.show_fail_task";

	/** 是否显示日志,默认true */
	public static String SYSTEM_PROPERTY_SHOW_LOG = "norrolix.dts.show_log";

	/** 日志显示条数,默认1000 */
	public static String SYSTEM_PROPERTY_SHOW_LOG_COUNT = "norrolix.dts.show_log_count";

	/** 文件大小,默认32 */
	public static String SYSTEM_PROPERTY_FILE_SIZE = "norrolix.dts.file_size";

	public static String POSTFIX_MD5_FILE = ".MD5";

	/** 是否导出详细报告,默认true */
	public static String SYSTEM_PROPERTY_EXPORT_DETAIL_REPORT = "norrolix.dts.export_detail_report";

	/** 页面刷新时间 默认2000 */
	public static String SYSTEM_PROPERTY_REFRESH_TIME = "norrolix.dts.refresh_time";

	/** 编码自行检测 */
	public static final String ENCODING_SELF_DETECT = Messages.getMessage("encoding.self.detect");

	/** 估算线程数,默认4 */
	public static final String SYSTEM_PROPERTY_ESTIMATE_THREADS = "norrolix.dts.estimate_threads";

	/** 比对中是否清理临时表 */
	public static final String SYSTEM_PROPERTY_STORAGE_CLEAR_ITEM = "norrolix.dts.storage_clear_item";

	/** 比对中是否清理差异表 */
	public static final String SYSTEM_PROPERTY_STORAGE_CLEAR_DIFF_ITEM = "norrolix.dts.storage_clear_diff_item";

	/**
	 * Read into STORE_ERR_SQL, which defaults to true.
	 */
	public static final String SYSTEM_PROPERTY_STORAGE_ERR_SQL = "norrolix.dts.storage_err_sql";

	/** 比对中key差异大数数,默认超过64M */
	public static final String SYSTEM_PROPERTY_COMPARE_DIFF_KEY_M = "norrolix.dts.compare_diff_key_m";

	/** 比对中vallue差异大数数,默认超过256M */
	public static final String SYSTEM_PROPERTY_COMPARE_DIFF_VALUE_M = "norrolix.dts.compare_diff_value_m";

	/**
	 * Read into COMPRESS_ERROR_DATA, and the next key into COMPRESS_DIFF_DATA; both default to
	 * true.
	 */
	public static String SYSTEM_PROPERTY_COMPRESS_ERROR_DATA = "norrolix.dts.compress_error_data";

	public static String SYSTEM_PROPERTY_COMPRESS_DIFF_DATA = "norrolix.dts.compress_diff_data";
	public static final String SYSTEM_PROPERTY_FORCE_NOT_SORT_WHEN_PAGE = "norrolix.dts.force_not_sort_when_page";

	/** 任务缓冲大小,默认4 */
	public static final String SYSTEM_PROPERTY_TASK_BUF_SIZE = "norrolix.dts.task_buf_size";

	/** 条目批大小,默认50 */
	public static final String SYSTEM_PROPERTY_ITEM_BATCH_SIZE = "norrolix.dts.item_batch_size";

	/** 条目缓冲大小,默认4 */
	public static final String SYSTEM_PROPERTY_ITEM_BUF_SIZE = "norrolix.dts.item_buf_size";

	/**
	 * Read into FILL_THREAD_COUNT (default 2). The next three keys feed MAX_SAVE_CONFIG_OBJ_COUNT
	 * (long, default 100000), MYSQL_ZERODATE_TO_DM (string, default 0001-01-01) and LOCATE_ERR_ROW
	 * (default true).
	 */
	public static final String SYSTEM_PROPERTY_FILL_THREAD_COUNT = "norrolix.dts.fill_thread_count";

	public static final String SYSTEM_PROPERTY_MAX_SAVE_CONFIG_OBJ_COUNT = "norrolix.dts.max_save_config_obj_count";

	public static final String SYSTEM_PROPERTY_MYSQL_ZERODATE_TO_DM = "norrolix.dts.mysql_zero_date_to";

	public static final String SYSTEM_PROPERTY_LOCATE_ERR_ROW = "norrolix.dts.locate_err_row";

	public static final String LENGTH_IN_CHAR = "length_in_char";

	public static final String ORACLE_MAINTAINED = "oracleMaintained";

	/**
	 * Builds a name by putting DTS_ID in front of the given name, optionally followed by an
	 * underscore and the current time in milliseconds. For example, getDtsName("T1", false) gives
	 * "$DTS_T1", and with true it gives "$DTS_T1_" followed by System.currentTimeMillis(). Two
	 * calls with the same input in the same millisecond therefore return equal names.
	 */
	public static String getDtsName(String name, boolean needRandom)
	{
		// DTS_ID is declared further down, but it is a static final String literal, so it is a
		// compile-time constant and is already set here.
		String newName = DTS_ID + name;
		if (needRandom)
		{
			newName = newName + "_" + System.currentTimeMillis();
		}
		return newName;
	}

	/**
	 * A value that is not a valid int makes Integer.parseInt throw while the class is being
	 * initialized. The class then fails to load with ExceptionInInitializerError instead of
	 * falling back to the default. The same holds for every int and long setting below.
	 */
	public static int BATCH_MAX_SIZE = getSystemPropertyIntValue(SYSTEM_PROPERTY_BATCH_MAX_SIZE, 0);

	public static int BATCH_MAX_TIME = getSystemPropertyIntValue(SYSTEM_PROPERTY_BATCH_MAX_TIME, 60);

	public static int BATCH_SIZE = getSystemPropertyIntValue(SYSTEM_PROPERTY_BATCH_SIZE, 500);

	public static int BUFFER_SIZE = getSystemPropertyIntValue(SYSTEM_PROPERTY_BUFFER_SIZE, 2);

	public static int FETCH_SIZE = getSystemPropertyIntValue(SYSTEM_PROPERTY_FETCH_SIZE, 500);

	/**
	 * Boolean settings treat any present value other than "true", in any letter case, as false.
	 * Only an absent property gives the default.
	 */
	public static boolean MONITOR_MEMORY = getSystemPropertyBoolValue(SYSTEM_PROPERTY_MONITOR_MEMORY, false);

	public static int MAX_THREADS = getSystemPropertyIntValue(SYSTEM_PROPERTY_MAX_THREADS, 2);

	public static boolean AUTO_CONFIG = getSystemPropertyBoolValue(SYSTEM_PROPERTY_AUTO_CONFIG, true);

	public static boolean SESSION_COMPILE = getSystemPropertyBoolValue(SYSTEM_PROPERTY_SESSION_COMPILE, true);

	public static boolean SET_COMPILE = false;

	public static final String DM6 = "dm6";

	/**
	 * Set by a method call at class initialization, so unlike DM6 it is not a compile-time
	 * constant. Other classes read its value at run time instead of inlining it.
	 */
	public static final String DM7 = DmVersionShowUtil.getShowDmVersionStr(false);

	public static int PAGE_SIZE = 3000;

	/**
	 * The three policy codes that POLICY_USE_FLDR can hold. It starts at FLDR_DEFAULT and, being
	 * non-final, can be switched by other code.
	 */
	public static final int FLDR_USE = 1;

	public static final int FLDR_NOT_USE = 2;

	public static final int FLDR_DEFAULT = 3;

	public static int POLICY_USE_FLDR = FLDR_DEFAULT;

	public static int TASK_BUF_SIZE = getSystemPropertyIntValue(SYSTEM_PROPERTY_TASK_BUF_SIZE, 4);

	public static int ITEM_BATCH_SIZE = getSystemPropertyIntValue(SYSTEM_PROPERTY_ITEM_BATCH_SIZE, 50);

	public static int ITEM_BUF_SIZE = getSystemPropertyIntValue(SYSTEM_PROPERTY_ITEM_BUF_SIZE, 4);

	public static int FILL_THREAD_COUNT = getSystemPropertyIntValue(SYSTEM_PROPERTY_FILL_THREAD_COUNT, 2);

	public static boolean EXPORT_DETAIL_REPORT = getSystemPropertyBoolValue(SYSTEM_PROPERTY_EXPORT_DETAIL_REPORT,
			true);

	/**
	 * The field name differs from its key: it is read from norrolix.dts.refresh_time, with a
	 * default of 2000.
	 */
	public static int EXECUTE_PAGE_REFRESH_TIME = getSystemPropertyIntValue(SYSTEM_PROPERTY_REFRESH_TIME, 2000);

	public static boolean WITH_SCHEMA_WHEN_CREATE = true;

	/**
	 * Retry settings. The default is to retry, up to 3 times, with an interval of 15. The key
	 * comments give these defaults without a unit.
	 */
	public static boolean RETRY_CONNECT = getSystemPropertyBoolValue(SYSTEM_PROPERTY_RETRY_CONNECT, true);

	public static int RETRY_CONNECT_COUNT = getSystemPropertyIntValue(SYSTEM_PROPERTY_RETRY_CONNECT_COUNT, 3);

	public static int RETRY_CONNECT_INTERVAL = getSystemPropertyIntValue(SYSTEM_PROPERTY_RETRY_CONNECT_INTERVAL, 15);

	public static boolean CREATE_INDEX_PARALLEL = getSystemPropertyBoolValue(SYSTEM_PROPERTY_CREATE_INDEX_PARALLEL,
			false);

	public static boolean CREATE_PK_PARALLEL = getSystemPropertyBoolValue(SYSTEM_PROPERTY_CREATE_PK_PARALLEL, false);

	public static boolean CREATE_TABLE_PARALLEL = getSystemPropertyBoolValue(SYSTEM_PROPERTY_CREATE_TABLE_PARALLEL,
			false);

	public static final String TRANSFORM_RUNNING = "runing";

	public static long MAX_SAVE_CONFIG_OBJ_COUNT = getSystemPropertyLongValue(SYSTEM_PROPERTY_MAX_SAVE_CONFIG_OBJ_COUNT, 100000);

	/**
	 * Read as a raw string with no parsing, so any value, including an empty one, is kept exactly
	 * as given.
	 */
	public static String MYSQL_ZERODATE_TO_DM = System.getProperty(SYSTEM_PROPERTY_MYSQL_ZERODATE_TO_DM, "0001-01-01");

	public static boolean SHOW_RUNNING_TASK = getSystemPropertyBoolValue(SYSTEM_PROPERTY_SHOW_RUNNING_TASK, true);

	public static boolean SHOW_FAIL_TASK = getSystemPropertyBoolValue(SYSTEM_PROPERTY_SHOW_FAIL_TASK, true);

	public static boolean SHOW_LOG = getSystemPropertyBoolValue(SYSTEM_PROPERTY_SHOW_LOG, true);

	public static int SHOW_LOG_COUNT = getSystemPropertyIntValue(SYSTEM_PROPERTY_SHOW_LOG_COUNT, 1000);

	public static int FILE_SIZE = getSystemPropertyIntValue(SYSTEM_PROPERTY_FILE_SIZE, 32);

	public static int COMPARE_THREADS = getSystemPropertyIntValue(SYSTEM_PROPERTY_COMPARE_THREADS, 4);

	/**
	 * Reads the key norrolix.dts.read_excel_by_openxml declared near the top, not the
	 * readExcelByXml keys declared later.
	 */
	public static final boolean READ_EXCEL_BY_OPENXML = getSystemPropertyBoolValue(SYSTEM_PROPERTY_READ_EXCEL_BY_OPENXML,
			true);

	public static final int MAX_IMP_EXP_THREAD = getSystemPropertyIntValue(SYSTEM_PROPERTY_MAX_IMP_EXP_THREAD, 128);

	/**
	 * The default is derived from MAX_IMP_EXP_THREAD, so this line must stay below it. With the
	 * default 128 threads the limit is 12800, and setting the thread count to 10 makes it 1000.
	 * For thread counts above 21474836 the int multiplication wraps around.
	 */
	public static final int MAX_SESSION = getSystemPropertyIntValue(SYSTEM_PROPERTY_MAX_SESSION,
			MAX_IMP_EXP_THREAD * 100);

	public static final boolean DDL_PARALLEL = getSystemPropertyBoolValue(SYSTEM_PROPERTY_DDL_PARALLEL, false);

	public static final boolean FULL_READ_LOB = getSystemPropertyBoolValue(SYSTEM_PROPERTY_LOB_FULL_READ, true);

	public static final boolean LOG_DDL = getSystemPropertyBoolValue(SYSTEM_PROPERTY_LOG_DDL, false);

	public static final boolean SUPPORT_TO_MYSQL = getSystemPropertyBoolValue(SYSTEM_PROPERTY_TO_MYSQL, false);

	public static final boolean SUPPORT_TO_SQLSERVER = getSystemPropertyBoolValue(SYSTEM_PROPERTY_TO_SQLSERVER, false);

	/**
	 * Reads the property directly with a string default of "true". The result equals what
	 * getSystemPropertyBoolValue would give with a default of true.
	 */
	public static final boolean ORACLE_UNWRAP = Boolean
			.parseBoolean(System.getProperty(SYSTEM_PROPERTY_ORACLE_UNWRAP, "true"));

	public static final boolean ANALY_DEPEND = getSystemPropertyBoolValue(SYSTEM_PROPERTY_ANALY_DEPEND, true);

	public static final boolean COMPARE_USE_ROWID = getSystemPropertyBoolValue(SYSTEM_PROPERTY_COMPARE_RECORD_ROWID,
			false);

	public static final boolean COMPRESS_ERROR_DATA = getSystemPropertyBoolValue(SYSTEM_PROPERTY_COMPRESS_ERROR_DATA,
			true);

	public static final boolean COMPRESS_DIFF_DATA = getSystemPropertyBoolValue(SYSTEM_PROPERTY_COMPRESS_DIFF_DATA,
			true);

	public static final boolean LOCATE_ERR_ROW = getSystemPropertyBoolValue(SYSTEM_PROPERTY_LOCATE_ERR_ROW, true);

	/**
	 * Used by getDtsName above. Being a compile-time constant, it is never seen uninitialized
	 * regardless of where it is declared.
	 */
	public static final String DTS_ID = "$DTS_";

	public static int ESTIMATE_THREADS = getSystemPropertyIntValue(SYSTEM_PROPERTY_ESTIMATE_THREADS, 4);

	/**
	 * The boolean helper result is autoboxed into a Boolean. This field is not final, unlike
	 * CLEAR_DIFF_ITEM below, so it can be reassigned.
	 */
	public static Boolean CLEAR_ITEM = getSystemPropertyBoolValue(SYSTEM_PROPERTY_STORAGE_CLEAR_ITEM, true);

	public static final Boolean CLEAR_DIFF_ITEM = getSystemPropertyBoolValue(SYSTEM_PROPERTY_STORAGE_CLEAR_DIFF_ITEM,
			false);

	public static final Boolean STORE_ERR_SQL = getSystemPropertyBoolValue(SYSTEM_PROPERTY_STORAGE_ERR_SQL, true);

	public static int COMPARE_DIFF_KEY_M = getSystemPropertyIntValue(SYSTEM_PROPERTY_COMPARE_DIFF_KEY_M, 64);

	public static int COMPARE_DIFF_VALUE_M = getSystemPropertyIntValue(SYSTEM_PROPERTY_COMPARE_DIFF_VALUE_M, 256);

	public static boolean forceNotSortWhenPage = getSystemPropertyBoolValue(SYSTEM_PROPERTY_FORCE_NOT_SORT_WHEN_PAGE,
			false);

	public static boolean saveDatabasePwd = getSystemPropertyBoolValue(SYSTEM_PROPERTY_SAVE_DATABASE_PASSWORD, true);

	/**
	 * Maps an upper-case function name to an upper-case result data type name. It is filled by a
	 * double-brace initializer, which creates an anonymous HashMap subclass. Every key is upper
	 * case, and the static block upper-cases user entries the same way, so lookups must use
	 * upper-case names to match. The map is a plain mutable HashMap.
	 */
	public static HashMap<String, String> FUNCTION_MAP = new HashMap<String, String>()
	{{
			put("TO_DAYS", "INT");
			put("UNIX_TIMESTAMP", "INT");
			put("FROM_UNIXTIME", "DATETIME");
			put("MONTH", "INT");
			put("MONTHNAME", "VARCHAR");
			put("DAYNAME", "VARCHAR");
			put("DAYOFWEEK", "INT");
			put("WEEK", "INT");
			put("DAYOFYEAR", "INT");
			put("DAYOFMONTH", "INT");
			put("YEAR", "INT");
			put("DAY", "INT");
			put("TIME_TO_SEC", "INT");
			put("SEC_TO_TIME", "DATETIME");
			put("WEEKDAY", "INT");
			put("ABS", "INT");
			put("SORT", "INT");
			put("MOD", "INT");
			put("CEIL", "INT");
			put("CEILING", "INT");
			put("FLOOR", "INT");
			put("POWER", "INT");
			put("POW", "INT");
	}};

	/**
	 * Must stay below the FUNCTION_MAP initializer. If it came first, FUNCTION_MAP would still be
	 * null and the put calls would throw NullPointerException at class load. The property holds
	 * semicolon-separated NAME-TYPE pairs.
	 */
	static
	{
		String extraFunctionString = System.getProperty(Constant.SYSTEM_PROPERTY_MYSQL_FUNCTION_DATATYPE);
		if(StringUtil.isNotEmpty(extraFunctionString))
		{
			// For example, "week-bigint; foo - varchar" splits into "week-bigint" and " foo -
			// varchar". These become WEEK→BIGINT, replacing the built-in INT, and FOO→VARCHAR, a
			// new entry.
			String extraFunctions[] = extraFunctionString.split(";");
			for(String extraFunction : extraFunctions)
			{
				String functionAndDataType[] = extraFunction.split("-");
				// Entries that do not split into exactly two parts are ignored, such as "WEEK" or
				// "A-B-C". A data type that itself contains a hyphen therefore cannot be given.
				if(functionAndDataType.length == 2)
				{
					String function = functionAndDataType[0].trim().toUpperCase();
					String dataType = functionAndDataType[1].trim().toUpperCase();
					// An existing name is replaced only when the type differs, and a new name is
					// added. The net effect is the same as a plain put.
					if(FUNCTION_MAP.containsKey(function))
					{
						if(!dataType.equals(FUNCTION_MAP.get(function)))
						{
							FUNCTION_MAP.replace(function, dataType);
						}
					} else
					{
						FUNCTION_MAP.put(function, dataType);
					}
				}
			}
		}
	}

	/**
	 * A one-entry map from one connection class name to another, built with the same double-brace
	 * pattern as FUNCTION_MAP.
	 */
	public static HashMap<String, String> JAVA_ORACLE_TO_DM = new HashMap<String, String>()
			{{
				put("oracle.jdbc.driver.OracleConnection", "dm.jdbc.driver.DmdbConnection");
			}};

	public static HashMap<String, String> JAVA_MYSQL_TO_DM = new HashMap<String, String>()
		{{
			put("oracle.jdbc.driver.MySQLConnection", "dm.jdbc.driver.DmdbConnection");
		}};
	
	/**
	 * Returns defaultV only when the property is absent. A present value goes straight to
	 * Integer.parseInt, so "" or "abc" throws NumberFormatException instead of returning the
	 * default.
	 */
	public static int getSystemPropertyIntValue(String property, int defaultV) {
		String value = System.getProperty(property);
		return (value == null ? defaultV : Integer.parseInt(value));
	}

	/**
	 * Boolean.valueOf gives true only for "true" in any letter case. So "TRUE" gives true, while
	 * "yes", "1" and "" all give false.
	 */
	public static boolean getSystemPropertyBoolValue(String property, boolean defaultV) {
		String value = System.getProperty(property);
		return (value == null ? defaultV : Boolean.valueOf(value));
	}

	/**
	 * Same contract as the int helper but parsed with Long.parseLong. For example, an absent
	 * max_save_config_obj_count key yields the 100000 default.
	 */
	public static long getSystemPropertyLongValue(String property, long defaultV) {
		String value = System.getProperty(property);
		return (value == null ? defaultV : Long.parseLong(value));
	}
}

/*
 * Holds the proxy's settings as a tree of ConfigItem fields grouped by section: general timing and
 * the ms list at top level, user maps for two database kinds, SQL statistics, SQL wall rules and
 * monitor log storage. Each ConfigItem carries its value with a section tag, a key name, a
 * description and optional bounds, and check tests a candidate value against those bounds.
 * ConfigItem.copy and Wall.copy build duplicates in which ArrayList values are cloned and other
 * values stay shared. A User carries its own Wall field alongside the top-level one.
 */
package com.norrolix.proxy.share;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Configuration implements Serializable, Cloneable{

	public static int GLOBAL_MODE = 0;
	public static int USER_MODE = 1;
	
	//********************************Configuration*******************************************
	public ConfigItem<Integer> interactiveFreq = new ConfigItem<>(ConfigItem.TYPE_GENERAL, 5000, 1000, 60000, null, false, "interactive_freq", "communicate frequency");//RPC交互频率
	/**
	 * Default 10000 with a floor of 1000 and no ceiling, so check accepts any value of at least
	 * 1000.
	 */
	public ConfigItem<Integer> instructionThreshold = new ConfigItem<>(ConfigItem.TYPE_GENERAL, 10000, 1000, null, null, false, "instruction_threshold", "threshold to continue send instruction");//继续发送指令的阈值
	/**
	 * Each entry is an untyped Object[] and no bounds apply, so check only rejects null because
	 * nullable is false. ConfigItem.copy clones this ArrayList, but the arrays inside it stay
	 * shared.
	 */
	public ConfigItem<List<Object[]>> msList = new ConfigItem<>(ConfigItem.TYPE_MSLIST, new ArrayList<Object[]>(8), null, null, null, false, "ms_list", "used for ps to send information and receive instruction, used for dem to send configuration");//管理服务地址列表
	
	/**
	 * Every section object is built when the Configuration is constructed, so these fields are
	 * never null on a fresh instance.
	 */
	public UsersDm6 usersDm6 = new UsersDm6();//用户配置
	public UsersDm7 usersDm7 = new UsersDm7();//用户配置
	public Stat stat = new Stat();//SQL统计配置
	public Wall wall = new Wall();//SQL审计配置
	public MonitorLog monitorLog = new MonitorLog();

	//********************************inner classes*******************************************
	public static class ConfigItem<T> implements Serializable{
		
		/**
		 * Section tags group items by heading, and every item in one nested class uses the same
		 * tag. The two user sections' security items share the key name security and differ only
		 * by tag.
		 */
		public static String TYPE_GENERAL = "#general";
		public static String TYPE_STAT = "#stat";
		public static String TYPE_WALL = "#wall";
		public static String TYPE_DM6_USERS = "#login dm6 users";
		public static String TYPE_DM7_USERS = "#login dm7 users";
		public static String TYPE_MSLIST = "#msite";
		public static String TYPE_MONITOR_LOG = "#monitor log";
		
		public String type;
		public String name;
		public String desc;
		/**
		 * The value is public and assigned directly; assigning it does not run check.
		 */
		public T value;
		
		/**
		 * Bounds and allowed values are set only by the full constructor, and a null bound skips
		 * that test in check.
		 */
		private T minValue;
		private T maxValue;
		private T[] canValues;
		private boolean nullable;
		
		/**
		 * Arguments come in the order type, value, min, max, allowed values, nullable, name, desc.
		 * For example, timeoutPolicy passes default 0, range 0 to 2 and allowed values {0, 1, 2}.
		 */
		public ConfigItem(String type, T value, T minValue, T maxValue, T[] canValues, boolean nullable, String name, String desc) {
			super();
			this.type = type;
			this.name = name;
			this.desc = desc;
			this.value = value;
			this.minValue = minValue;
			this.maxValue = maxValue;
			this.canValues = canValues;
			this.nullable = nullable;
		}
		
		/**
		 * Leaves every field null or false; copy uses it and then fills the fields one by one.
		 */
		public ConfigItem(){
			
		}
		
		/**
		 * Tests run in order: null returns nullable, then min and max are compared as doubles
		 * parsed from toString, then the allowed list is matched by text. For timeoutPolicy,
		 * check(3) fails the max of 2, while check(1) passes both bounds and matches "1". When a
		 * bound is set, a value whose text is not numeric makes Double.valueOf throw
		 * NumberFormatException rather than return false.
		 */
		@SuppressWarnings({ "unchecked" })
		public boolean check(T nval){
			if(nval == null) return nullable;
			if(minValue != null && Double.valueOf(nval.toString()) < Double.valueOf(minValue.toString())) return false;
			if(maxValue != null && Double.valueOf(nval.toString()) > Double.valueOf(maxValue.toString())) return false;
			if(canValues != null){
				// value must be one of the allowed values
				for (T tval : canValues) {
					// Matching is by text, so an Integer 1 and a String "1" both match an allowed
					// 1.
					if(tval.toString().equals(nval.toString())) return true;
				}
				return false;
			}
			return true;
		}
		
		/**
		 * Returns null, not the text "null", when no value is set.
		 */
		public String toString(){
			return value != null ? value.toString() : null;
		}
		
		/**
		 * Builds a new item field by field. An ArrayList value or bound gets a shallow clone, so
		 * adding or removing elements in the copy leaves the original list alone, though the
		 * elements are shared. Any other value, including the users HashMap, is shared by
		 * reference.
		 */
		@SuppressWarnings("unchecked")
		public ConfigItem<T> copy(){
			ConfigItem<T> item = new ConfigItem<>();
			item.name = name;
			item.desc = desc;
			item.nullable = nullable;
			item.type = type;
			if(value != null){
				if(value instanceof ArrayList){
					item.value = (T) ((ArrayList<?>)value).clone();
				}else{
					item.value = value;
				}
			}
			
			if(minValue != null){
				if(minValue instanceof ArrayList){
					item.minValue = (T) ((ArrayList<?>)minValue).clone();
				}else{
					item.minValue = minValue;
				}
			}
			
			if(maxValue != null){
				if(maxValue instanceof ArrayList){
					item.maxValue = (T) ((ArrayList<?>)maxValue).clone();
				}else{
					item.maxValue = maxValue;
				}
			}
			
			return item;
		}
	}
	
	/**
	 * One login entry. DB_TYPES holds the two dbType constants in one array, and the user's own
	 * Wall can be duplicated with Wall.copy.
	 */
	public static class User implements Serializable{
		public static final String DB_DM = "DM";
		public static final String DB_DM6 = "DM6";
		public static final String[] DB_TYPES = new String[]{DB_DM, DB_DM6};
		public String name;
		public String password;
		public String[] allowIp;
		public String[] notAllowIp;
		public String[] allowDt;
		public String[] notAllowDt;
		
		public String dbType;
		public String dbIp;
		public int dbPort;
		public String dbUser;
		public String dbPassword;
		public Wall wall;
		
		public static final String MON = "MON";
		public static final String TUE = "TUE";
		public static final String WED = "WED";
		public static final String THU = "THU";
		public static final String FRI = "FRI";
		public static final String SAT = "SAT";
		public static final String SUN = "SUN";
		
	}
	
	/**
	 * The two user sections mirror each other and differ only in section tag and key name. Their
	 * HashMap values are not ArrayLists, so ConfigItem.copy shares them rather than cloning.
	 */
	public static class UsersDm6 implements Serializable{
		
		public ConfigItem<Map<String, User>> usersDm6 = new ConfigItem<>(ConfigItem.TYPE_DM6_USERS, new HashMap<String, User>(8), null, null, null, false, "dm6_users", "can supply encrypt engine like: dm6_users(com.norrolix.proxy.util.Security)");
		/**
		 * Nullable, so check(null) returns true and the security class may stay unset.
		 */
		public ConfigItem<String> security = new ConfigItem<>(ConfigItem.TYPE_DM6_USERS, null, null, null, null, true, "security", "the security class");
		
	}
	
	public static class UsersDm7 implements Serializable{
		
		public ConfigItem<Map<String, User>> usersDm7 = new ConfigItem<>(ConfigItem.TYPE_DM7_USERS, new HashMap<String, User>(8), null, null, null, false, "dm_users", "can supply encrypt engine like: dm_users(com.norrolix.proxy.util.Security)");
		public ConfigItem<String> security = new ConfigItem<>(ConfigItem.TYPE_DM7_USERS, null, null, null, null, true, "security", "the security class");
		
	}
	
	public static class Stat implements Serializable{
		
		public ConfigItem<Boolean> enable = new ConfigItem<>(ConfigItem.TYPE_STAT, false, null, null, null, false, "stat_enable", "whether enable statistic");//启用统计
		/**
		 * Both counts accept 10 through 1000 inclusive, because check rejects only values strictly
		 * outside the bounds.
		 */
		public ConfigItem<Integer> hfreqSqls = new ConfigItem<>(ConfigItem.TYPE_STAT, 100, 10, 1000, null, false, "hfreq_sqls", "high frequency SQL count");//保留高频次SQL数量
		public ConfigItem<Integer> slowSqls = new ConfigItem<>(ConfigItem.TYPE_STAT, 100, 10, 1000, null, false, "slow_sqls", "slow SQL count");//保留慢SQL数量
		/**
		 * Floor 0 and no ceiling, so any non-negative threshold passes check.
		 */
		public ConfigItem<Integer> slowSqlThreshold = new ConfigItem<>(ConfigItem.TYPE_STAT, 500, 0, null, null, false, "slow_sql_threshold", "slow SQL threshold");//一条sql执行超过阈值被认为是慢SQL
		/**
		 * The default equals the minimum, so the cache can grow to 10000 but check rejects
		 * anything below 1000.
		 */
		public ConfigItem<Integer> sqlCacheSize = new ConfigItem<>(ConfigItem.TYPE_STAT, 1000, 1000, 10000, null, false, "sql_cache_size", "sql cache size, used for frequency SQL and slow sql statistics");//SQL缓存大小，用于高频SQL和慢SQL统计
	}
	
	public static class Wall implements Serializable{
		
		//SQL_WALL参数设置
		public static int INSERT = 0;
		/**
		 * Statement codes 0 to 3 follow the same order as the insert, delete, update and select
		 * table lists below.
		 */
		public static int DELETE = 1;
		public static int UPDATE = 2;
		public static int SELECT = 3;
		
		public ConfigItem<Boolean> enable = new ConfigItem<>(ConfigItem.TYPE_WALL, false, null, null, null, false, "wall_enable", "whether enable SQL wall");//启用SQL防火墙
		public ConfigItem<Boolean> createAllow = new ConfigItem<>(ConfigItem.TYPE_WALL, true, null, null, null, false, "create_allow", "whether create statement is allowed");//是否允许Create语句。
		public ConfigItem<Boolean> dropAllow = new ConfigItem<>(ConfigItem.TYPE_WALL, true, null, null, null, false, "drop_allow", "whether drop statement is allowed");//是否允许Drop语句。
		public ConfigItem<Boolean> alterAllow = new ConfigItem<>(ConfigItem.TYPE_WALL, true, null, null, null, false, "alter_allow", "whether alter statement is allowed");//是否允许Alter语句。
		
		/**
		 * Each statement kind has a permit list and a deny list, both starting empty. As
		 * ArrayLists they are cloned by copy, so a copied Wall can change its lists without
		 * touching this one.
		 */
		public ConfigItem<List<String>> insertPermitTables = new ConfigItem<>(ConfigItem.TYPE_WALL, new ArrayList<String>(8), null, null, null, false, "insert_tables", "permit[Y] or deny[N] to insert tables");//用作插入白名单表
		public ConfigItem<List<String>> insertDenyTables = new ConfigItem<>(ConfigItem.TYPE_WALL, new ArrayList<String>(8), null, null, null, false, "insert_tables", "permit[Y] or deny[N] to insert tables");//用作插入黑名单表
		public ConfigItem<List<String>> deletePermitTables = new ConfigItem<>(ConfigItem.TYPE_WALL, new ArrayList<String>(8), null, null, null, false, "delete_tables", "permit[Y] or deny[N] to delete tables");//用作删除白名单表
		public ConfigItem<List<String>> deleteDenyTables = new ConfigItem<>(ConfigItem.TYPE_WALL, new ArrayList<String>(8), null, null, null, false, "delete_tables", "permit[Y] or deny[N] to delete tables");//用作删除黑名单表
		public ConfigItem<List<String>> updatePermitTables = new ConfigItem<>(ConfigItem.TYPE_WALL, new ArrayList<String>(8), null, null, null, false, "update_tables", "permit[Y] or deny[N] to update tables");//用作更新白名单表
		public ConfigItem<List<String>> updateDenyTables = new ConfigItem<>(ConfigItem.TYPE_WALL, new ArrayList<String>(8), null, null, null, false, "update_tables", "permit[Y] or deny[N] to update tables");//用作更新黑名单表
		public ConfigItem<List<String>> selectPermitTables = new ConfigItem<>(ConfigItem.TYPE_WALL, new ArrayList<String>(8), null, null, null, false, "select_tables", "permit[Y] or deny[N] to select tables");//用作查询白名单表
		public ConfigItem<List<String>> selectDenyTables = new ConfigItem<>(ConfigItem.TYPE_WALL, new ArrayList<String>(8), null, null, null, false, "select_tables", "permit[Y] or deny[N] to select tables");//用作查询黑名单表
		
		public ConfigItem<Boolean> callAllow = new ConfigItem<>(ConfigItem.TYPE_WALL, true, null, null, null, false, "call_allow", "whether call statement is allowed");//是否允许call语句。
		public ConfigItem<Boolean> truncateAllow = new ConfigItem<>(ConfigItem.TYPE_WALL, true, null, null, null, false, "truncate_allow", "whether truncate statement is allowed");//是否允许truncate语句。
		
		public ConfigItem<Boolean> grantAllow = new ConfigItem<>(ConfigItem.TYPE_WALL, true, null, null, null, false, "grant_allow", "whether grant statement is allowed");//是否允许grant语句。
		public ConfigItem<Boolean> revokeAllow = new ConfigItem<>(ConfigItem.TYPE_WALL, true, null, null, null, false, "revoke_allow", "whether revoke statement is allowed");//是否允许revoke语句。
		
		public ConfigItem<Boolean> blockAllow = new ConfigItem<>(ConfigItem.TYPE_WALL, true, null, null, null, false, "block_allow", "whether statement block is allowed");//是否允许语句块。
		public ConfigItem<Boolean> hintAllow = new ConfigItem<>(ConfigItem.TYPE_WALL, true, null, null, null, false, "hint_allow", "whether hint is allowed");//是否允许hint。
		public ConfigItem<Boolean> parameterLessAllow = new ConfigItem<>(ConfigItem.TYPE_WALL, true, null, null, null, false, "parameter_less_allow", "whether must parameterized");//是否允许非参数化SQL。
		public ConfigItem<Boolean> whereAlwaysTrueAllow = new ConfigItem<>(ConfigItem.TYPE_WALL, true, null, null, null, false, "condition_where_always_true_allow", "delete/update hasn't where condition");//是否允许delete/update的where恒为true
		
		/**
		 * These codes equal the allowed values {0, 1, 2} of timeoutPolicy.
		 */
		public static final int TIMEOUT_POLICY_DISABLE = 0;
		public static final int TIMEOUT_POLICY_KILL_SESSION = 1;
		public static final int TIMEOUT_POLICY_LOCK_SESSION = 2;
		
		/**
		 * Both the 0 to 2 range and the allowed list apply, so a value must pass the bounds and
		 * also match one listed code.
		 */
		public ConfigItem<Integer> timeoutPolicy = new ConfigItem<>(ConfigItem.TYPE_WALL, 0, 0, 2, new Integer[]{0, 1, 2}, false, "timeout_policy", "time out policy. 0:disable; 1:kill session; 2:lock session;");
		/**
		 * queryTimeout and lockSessionTime are in milliseconds, as their descriptions say.
		 * queryTimeout has a floor of 1, and lockSessionTime has a floor of 1000, so check rejects
		 * 500 for it.
		 */
		public ConfigItem<Integer> queryTimeout = new ConfigItem<>(ConfigItem.TYPE_WALL, 10000, 1, null, null, false, "query_timeout", "query timeout million seconds");
		/**
		 * Floor of 1 and no ceiling, so check rejects zero or negative counts.
		 */
		public ConfigItem<Integer> timeoutCount = new ConfigItem<>(ConfigItem.TYPE_WALL, 10, 1, null, null, false, "timeout_count", "allow times of time out");
		public ConfigItem<Integer> lockSessionTime = new ConfigItem<>(ConfigItem.TYPE_WALL, 10000, 1000, null, null, false, "lock_session_time", "lock session million seconds due to timeout");
		
		/**
		 * Starts from a fresh Wall, then replaces each of its 24 items with a ConfigItem.copy of
		 * this one's, so the defaults built by the constructor are discarded. Replacing an item or
		 * editing list contents in the copy leaves this Wall unchanged.
		 */
		public Wall copy(){
			Wall wall = new Wall();
			wall.enable = this.enable.copy();
			wall.createAllow = this.createAllow.copy();
			wall.dropAllow = this.dropAllow.copy();
			wall.alterAllow = this.alterAllow.copy();
			wall.insertPermitTables = this.insertPermitTables.copy();
			wall.insertDenyTables = this.insertDenyTables.copy();
			wall.deletePermitTables = this.deletePermitTables.copy();
			wall.deleteDenyTables = this.deleteDenyTables.copy();
			wall.updatePermitTables = this.updatePermitTables.copy();
			wall.updateDenyTables = this.updateDenyTables.copy();
			wall.selectPermitTables = this.selectPermitTables.copy();
			wall.selectDenyTables = this.selectDenyTables.copy();
			wall.callAllow = this.callAllow.copy();
			wall.truncateAllow = this.truncateAllow.copy();
			wall.grantAllow = this.grantAllow.copy();
			wall.revokeAllow = this.revokeAllow.copy();
			wall.blockAllow = this.blockAllow.copy();
			wall.hintAllow = this.hintAllow.copy();
			wall.parameterLessAllow = this.parameterLessAllow.copy();
			wall.whereAlwaysTrueAllow = this.whereAlwaysTrueAllow.copy();
			wall.timeoutPolicy = this.timeoutPolicy.copy();
			wall.queryTimeout = this.queryTimeout.copy();
			wall.timeoutCount = this.timeoutCount.copy();
			wall.lockSessionTime = this.lockSessionTime.copy();
			
			return wall;
		}
	}
	
	public static class MonitorLog implements Serializable {
		
		/**
		 * logStorage is a bit set: 1 selects file storage and 2 selects database storage, so 3 =
		 * 1|2 enables both and 0 (STORAGE_OFF) turns logging off. STORAGE_MIN and STORAGE_MAX
		 * bound it to 0 through 3.
		 */
		public static int STORAGE_MIN = 0;
		public static int STORAGE_MAX = 3;
		public static int STORAGE_OFF = 0;
		public static int FILE_STORAGE_MASK = 1;
		public static int DATABASE_STORAGE_MASK = 2;
		/**
		 * MB is 1024*1024 bytes. fileLogMaxsize counts megabytes, with default 10 and bounds 1 to
		 * 100.
		 */
		public static int MB = 1048576;
		public static int DEFAULT_FILE_LOG_MAXSIZE = 10;
		public static int FILE_LOG_MAXSIZE_MIN = 1;
		public static int FILE_LOG_MAXSIZE_MAX = 100;
		public static String DM6_TYPE = "DM6";
		public static String DM_TYPE = "DM";
		
		/**
		 * The default equals the 1000 floor, and the ceiling is 60000.
		 */
		public ConfigItem<Integer> flushFreq = new ConfigItem<>(ConfigItem.TYPE_MONITOR_LOG, 1000, 1000, 60000, null, false, "log_flush_freq", "monitor log flush freq");//日志刷新频率
		/**
		 * Defaults to STORAGE_MIN, which is 0, so monitor logging starts turned off.
		 */
		public ConfigItem<Integer> logStorage = new ConfigItem<>(ConfigItem.TYPE_MONITOR_LOG, STORAGE_MIN, STORAGE_MIN, STORAGE_MAX, null, false, "log_storage", "1 indicates file storage, 2 indicates database storage, 3 indicates both of file storage and database storage, 0 indicates disable monitor log");//日志存储方式
		public ConfigItem<Integer> fileLogMaxsize = new ConfigItem<>(ConfigItem.TYPE_MONITOR_LOG, DEFAULT_FILE_LOG_MAXSIZE, FILE_LOG_MAXSIZE_MIN, FILE_LOG_MAXSIZE_MAX, null, false, "file_log_maxsize", "the max size of each file(M), default 10, min 1, max 100");//每个文件的最大长度
		/**
		 * DM6_TYPE and DM_TYPE hold the same text as User.DB_DM6 and User.DB_DM.
		 */
		public ConfigItem<String> databaseLogDbType = new ConfigItem<>(ConfigItem.TYPE_MONITOR_LOG, DM_TYPE, null, null, null, false, "database_log_dbtype", "monitor log dbtype, DM indicates DM DATABASE; DM6 indicates DM6 DATABASE");
		/**
		 * URL, user and password start as null while nullable is false, so check(null) returns
		 * false for them even though their fresh value is null.
		 */
		public ConfigItem<String> databaseLogUrl = new ConfigItem<>(ConfigItem.TYPE_MONITOR_LOG, null, null, null, null, false, "database_log_url", "monitor log database url ");
		public ConfigItem<String> databaseLogUser = new ConfigItem<>(ConfigItem.TYPE_MONITOR_LOG, null, null, null, null, false, "database_log_user", "monitor log database user");
		public ConfigItem<String> databaseLogPwd = new ConfigItem<>(ConfigItem.TYPE_MONITOR_LOG, null, null, null, null, false, "database_log_password", "monitor log database password");
	}
}

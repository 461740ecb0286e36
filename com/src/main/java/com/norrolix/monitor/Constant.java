/*
 * Shared monitor constants: integer codes naming each monitored view, type codes paired with
 * localized comparison-label arrays for filter conditions, architecture and instance-mode strings,
 * nested session keys and text-file delimiters. Nothing is computed except the label arrays,
 * resolved through Messages.getMessage when the class loads, and the row separator, read from the
 * platform.
 */
package com.norrolix.monitor;

import com.norrolix.common.i18n.Messages;

public final class Constant {

	// SQL历史
	public static final int SQL_HISTORY = 0;

	// 会话
	public static final int SESSION = 1;
	/**
	 * Kept above the largest view code, 58, so these cannot collide with any view code in this
	 * class.
	 */
	public static final int SESSION_75656 = 1001;
	public static final int SESSION_122565 = 1002;
	
	// 运行时错误
	public static final int RUNTIMEERR_HISTORY = 2;

	// 死锁历史
	public static final int DEADLOCK_HISTORY = 3;

	// Dump跟踪任务
	public static final int CAPTURE = 4;

	// RETURN预编译SQL历史
	public static final int PRERETURN_HISTORY = 5;

	// 高速缓存结构
	public static final int CACHE = 6;

	// 事务
	public static final int TRANSTACTION = 7;

	// 运行时线程
	public static final int THREAD = 8;

	// 缓冲池
	public static final int BUFFER_POOL = 9;

	// 运行时内存池
	public static final int MEM_POOL = 10;

	// 表空间
	public static final int TABLESPACE = 11;

	// 运行时日志文件
	public static final int RLOG_FILE = 12;

	// 运行时内存日志缓冲区
	public static final int LOG_BUFFER = 13;

	// 运行时数据库信息
	public static final int DATABASE = 14;

	// 运行时实例信息
	public static final int INSTANCE = 15;

	// 运行时日志
	public static final int RLOG = 16;

	// 初始化参数
	public static final int INI_PARAM = 17;

	// cache_plan
	public static final int CACHE_PLAN = 26;

	// cache_rs
	public static final int CACHE_RS = 27;

	// cache_sql
	public static final int CACHE_SQL = 28;

	// 计划缓存空间
	public static final int MEMORY_USED_INFO = 32;

	// DBLINK
	public static final int DBLINK = 40;

	// DB事件
	public static final int DBEVENT = 41;

	// 归档日志包
	public static final int RLOG_PKG = 57;

	// 归档日志包重用状态
	public static final int RLOG_PKG_STAT = 58;

	// 数据库权限缓存链表
	public static final int DB_PRIV_CACHE = 55;
	// 数据库系统权限缓存链表
	public static final int DB_SYSPRIV_CACHE = 56;

	public static final int HUGE_TABLESPACE = 42;

	// SQL日志文件分析
	public static final int SQL_FILE_ANALY = 43;

	// DCR连接池信息
	public static final int DCP_POOL = 44;

	// DCR连接实例的状态信息
	public static final int DCP_INST = 45;

	// dmrecover 的进度表
	public static final int RECOVER_STATUS = 46;

	// 事务缓冲区
	public static final int KEEP_BUF = 47;

	// 后继任务
	public static final int RAPPLY_SYS = 48;

	// 事务任务
	public static final int RAPPLY_LOG_TASK = 49;
	// ASM 文件类型信息
	public static final int ASM_FILE = 50;
	// DCR组
	public static final int DCR_GROUP = 51;
	// DCR组节点
	public static final int DCR_EP = 52;

	// session_stat
	public static final int SESSION_STAT = 53;

	/**
	 * Fills the gap between 53 and 55; values 18–25, 29–31 and 33–39 are not assigned here, so
	 * check for clashes before adding a code.
	 */
	public static final int DB_OBJECT_CACHE = 54;

	// number类型
	public static final int NUMBER = 0;
	/**
	 * Not final, so any code can toggle it at runtime.
	 */
	public static boolean DEBUG = false;
	/**
	 * Resolved once when the class loads; later calls do not look the labels up again.
	 */
	public static String[] compareOptNames_number = { Messages.getMessage("filtercond.opt.noequal"),
			Messages.getMessage("filtercond.opt.equal"), Messages.getMessage("filtercond.opt.than"),
			Messages.getMessage("filtercond.opt.less") };

	// string类型
	public static final int STRING = 1;
	public static String[] compareOptNames_string = { Messages.getMessage("filtercond.opt.noequal"),
			Messages.getMessage("filtercond.opt.equal"), Messages.getMessage("filtercond.opt.contain"),
			Messages.getMessage("filtercond.opt.nocontain") };

	// time类型
	public static final int TIME = 2;
	/**
	 * Holds only two entries, so index 2 or above is out of range for time filters.
	 */
	public static String[] compareOptNames_time = { Messages.getMessage("filtercond.opt.early"),
			Messages.getMessage("filtercond.opt.late") };

	// boolean类型
	public static final int BOOLEAN = 3;
	/**
	 * The same first two keys as the number and string lists, in the same order, so indices 0 and
	 * 1 give matching labels in all three.
	 */
	public static String[] compareOptNames_boolean = { Messages.getMessage("filtercond.opt.noequal"),
			Messages.getMessage("filtercond.opt.equal") };

	/**
	 * Not final, so these strings and the two instance modes can be reassigned by any caller.
	 */
	public static String ARCH_TYPE_LOCAL = "LOCAL";// not remote
	public static String ARCH_TYPE_REALTIME = "REALTIME";
	public static String ARCH_TYPE_ASYNC = "ASYNC";
	public static String ARCH_TYPE_TIMELY = "TIMELY";
	public static String ARCH_TYPE_MARCH = "MARCH";
	public static String ARCH_TYPE_REMOTE = "REMOTE";

	public static String INSTANCE_MODE_PRIMARY = "PRIMARY";
	public static String INSTANCE_MODE_STANDBY = "STANDBY";

	/**
	 * Its SESSION is 0, separate from the outer SESSION code 1, so qualify the name when using it.
	 */
	public static final class Session {

		public static final int SESSION = 0;

		public static final String ARCH_TYPE_EXCEPT_ASYNC = "arch_type_except_async";
		public static final String INSTANCE_MODE = "instance_mode";

		public static final String USEASM = "dmrac_use_asm";
		public static final String DCR_CFG = "dmrac_dcr_cfg";
	}

	public static class File {
		public static final String TXT_COLUMN_SEPERATOR = ",";
		/**
		 * Read from the system property at class load, so it is CRLF on Windows and LF on most
		 * other systems.
		 */
		public static final String TXT_ROW_SEPERATOR = System.getProperty("line.separator");
		public static final String TXT_TEXT_QUOTE = "\"";
		public static final String TXT_NULL_STRING = "<NULL>";
	}
}

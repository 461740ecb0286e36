/*
 * Holds one database instance as the dashboard sees it: connection state, identity, mode and
 * status, versions, LSN counters, lock, wait and event figures, inspection grade and host resource
 * figures. Getters turn raw codes and numbers into display text, hide negative counters and work
 * out run time from startTime. reset copies a newly gathered snapshot into an existing instance
 * and marks it connected. The key "ip:port" from getDbName also serves as toString and
 * getVisibleName, so all three read the same.
 */
package com.norrolix.dem.client.model.dbtool.dashboard;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseDangerEvent;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseDeadlock;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseLicense;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseRlogFile;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTrxWait;
import com.norrolix.agent.plugin.inspect.grade.Grade;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.util.CUnitUtil;
import com.norrolix.common.gwt.util.StyleUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Fields that reset copies but this class does not declare, such as sessTotal, tps, ips and
 * cpuDbUseRate, come from the DatabaseStat hierarchy.
 */
public class DatabaseSite extends DatabaseStat{

	private static final long serialVersionUID = 5163815472266283152L;

	public static final int PROP_ALL = 0;
	public static final int PROP_INFO = 1;
	
    /**
     * Chinese display labels for the dashboard rows; for example, START_TIME reads 启动时间, meaning
     * start time.
     */
    public static String INST_NAME = "实例名";
    public static String SVR_VER = "服务器版本";
    public static String DB_VER = "数据库版本";
    public static String VER = "版本";
    public static String START_TIME = "启动时间";
    public static String RUN_TIME = "运行时间";
    public static String STATUS = "状态";
    public static String MODE = "模式";
    public static String LSN = "LSN";
    public static String KEY = "KEY";
    public static String ARCH = "ARCH";
    public static String CHARTSET = "字符集";
    public static String CASE_SENSETIVE = "大小写敏感";
    public static String PAGE_SIZE = "页大小";
    public static String TIME_ZONE = "时区";
    public static String OPEN_COUNT = "启动次数";
    public static String SWITCH_COUNT = "故障切换次数";
    public static String DANGER_EVENT = "重要事件";
    
	/**
	 * isPrimaryOrNormal and isStandby compare these mode values ignoring case.
	 */
	public static final String MODE_STANDBY = "STANDBY";
	public static final String MODE_PRIMARY = "PRIMARY";
	public static final String MODE_NORMAL = "NORMAL";
	
	/**
	 * Of these status values, this class tests only STATUS_OPEN, through isOpenStatus.
	 */
	public static final String STATUS_OPEN = "OPEN";
	public static final String STATUS_START = "START";
	public static final String STATUS_REDO = "REDO";
	public static final String STATUS_MOUNT = "MOUNT";
	public static final String STATUS_SUSPEND = "SUSPEND";
    public static final String STATUS_SHUTDOWN = "SHUTDOWN";
    
    /**
     * getCharsetStr returns these names for charset codes 0, 1 and 2.
     */
    public static final String CHARSET_GB18030 = "GB18030";
    public static final String CHARSET_UTF8 = "UTF-8";
    public static final String CHARSET_EUCKR = "EUC-KR";
    
    /**
     * getCaseSensitiveStr returns one of these two flags.
     */
    public static final String CASE_SENSITIVE_Y = "Y";
    public static final String CASE_SENSITEVE_N = "N";
    
    public static final String CKPT_LSN = "CKPT_LSN";
    public static final String FILE_LSN = "FILE_LSN";
    public static final String FLUSH_LSN = "FLUSH_LSN";
    public static final String CUR_LSN = "CUR_LSN";
    
    public static final String GLOBAL_NEXT_SEQ = "GLOBAL_NEXT_SEQ";
    
    public static final String DEAD_LOCK = "死锁";
    public static final String TRX_WAIT = "等待事务";
    public static final String TRX_LOCK_BLOCKED = "阻塞锁数";
    public static final String TRX_LOCK_UNBLOCKED = "非阻塞数";
    public static final String TRX_LOCK = "总锁数";
    public static final String TASK_WAIT = "等待任务数";
    public static final String TASK_WAIT_TIME = "平均等待任务时间";
	
    public static final int TOPN = 5;
    
    public String instanceName;
    public String ip;
    public String port;
    
	public String startTime;//启动时间
	public String mode;
	public String status;
	
	/**
	 * connStatus starts at 0, which is CONN_UNKOWN, because an int field defaults to 0. Only reset
	 * sets it to CONN_SUCC in this class.
	 */
	public static final int CONN_UNKOWN = 0;
	public static final int CONN_SUCC = 1;
	public static final int CONN_FAIL = 2;
	public int connStatus;
	
	public String dbVersion;
	public String svrVersion;
	
	public String lsn;
	public String key;
	
	/**
	 * Holds a numeric code that getCharsetStr maps to a charset name.
	 */
	public int charset;			
	public boolean caseSensitive;
	public int pageSize;		
	public String timeZone;
	
	public long totalSpace; 
	public long freeSpace;
	
	/**
	 * These are raw gathered counters. Their getters report any negative value as 0.
	 */
	public long globalNextSeq;
	public long fileLsn;
	public long curLsn;
	public long ckptLsn;
	public long flushLsn;
	
	public List<DatabaseRlogFile> rlogFiles;	
	
	/**
	 * Each count is stored apart from its list. reset copies the counts but not the lists, so a
	 * count can differ from the size of the list held beside it.
	 */
	public int deadLockCount;
	public List<DatabaseDeadlock> deadLockList;
	
	public int trxWaitCount;
	public List<DatabaseTrxWait> trxWaitList;
	public int lockBlockedCount;
	public int lockUnblockedCount;
	
	public int dangerEventCount;
	public List<DatabaseDangerEvent> dangerEventList;
	
	public int taskWaitCount;
	public int taskWaitTime;
	
	public List<DatabaseArch> archList;
	public List<MainframeOverview> mfList;
	
	/**
	 * Starts as an empty Grade so getHealth has an object to read before any reset. reset then
	 * replaces it with the source site's Grade object.
	 */
	public Grade grade = new Grade();
	
	public List<Grade.GradeItem<?>> gradeItemList = new ArrayList<Grade.GradeItem<?>>();
	
	public DatabaseLicense license;
	
    /**
     * reset copies none of sortBufSize, workerThreads or tempSpaceLimit, so they keep the values
     * the target already held. openCount is copied.
     */
    public int sortBufSize;
    public int workerThreads;
    public long tempSpaceLimit;
    public int openCount;
	
	/**
	 * String.valueOf keeps a null ip from throwing and renders it as "null". This key is also what
	 * toString returns.
	 */
	public String getDbName() {
		// For example, ip "db1" and port "5236" give "db1:5236". A null port is appended as "null"
		// as well.
		return new StringBuilder(String.valueOf(ip)).append(":").append(port).toString();
	}
	
	public String getVisibleName() {
	    return getDbName();
	}
	
	/**
	 * The base class has no role and returns an empty string; subclasses override this.
	 */
	public String getRole() {
        return "";
    }
	
    public boolean isAlive() {
    	// CONN_UNKOWN, CONN_FAIL and any other code all count as not alive here. getConnStatusStr,
    	// by contrast, shows any unknown code as success.
    	if(CONN_SUCC == connStatus) {
    		return true;
    	}else {
    		return false;
    	}
	}
    
    
    /**
     * Any status other than unknown or failed, including an out-of-range value, shows as success.
     * With style set, the text is wrapped in the color from getConnStatusColor.
     */
    public String getConnStatusStr(boolean style) {
    	String str = "成功";
    	switch(connStatus) {
    		case CONN_UNKOWN:
    			str = "未知";
    			break;
    		case CONN_FAIL:
    			str = "失败";
    			break;
    		default:
    			break;
    	}
    	
    	if(!style) {
    		return str;
    	} else {
    		// The color comes from getConnStatusColor, so the text and its color always follow the
    		// same connStatus value.
    		return StyleUtil.cusColorString(getConnStatusColor(), null, str, true, true, false, "30px");
        } 
    	
    }
    
    /**
     * Follows the same fallback as getConnStatusStr, so an unexpected code shows in the success
     * color.
     */
    public String getConnStatusColor() {
    	
    	
    	// This is the success color. CONN_UNKOWN and CONN_FAIL replace it with their own colors.
    	String color = "#82B366";
    	switch(connStatus) {
    		case CONN_UNKOWN:
    			color = "#FFB366";
    			break;
    		case CONN_FAIL:
    			color = "#B85450";
    			break;
    		default:
    			break;
    	}
    	
    	return color;
    }
    
	/**
	 * Compares ignoring case, so a mode of "primary" also counts as primary.
	 */
	public boolean isPrimaryOrNormal() {
		// The isNotEmpty guard makes a null or empty mode return false. Such a site counts as
		// neither primary/normal nor standby.
		if (CStringUtil.isNotEmpty(mode) && 
		     (CStringUtil.equalsIgnoreCase(MODE_PRIMARY, mode) || CStringUtil.equalsIgnoreCase(MODE_NORMAL, mode))) {
			return true;
		}
		return false;
	}
	
	public boolean isStandby() {
		if (CStringUtil.isNotEmpty(mode) && CStringUtil.equalsIgnoreCase(MODE_STANDBY, mode)) {
			return true;
		}
		return false;
	}
	
	public String getStatus() {
		return status;
	}
	
	public boolean isOpenStatus() {
		// Compares ignoring case, so a status of "open" also counts as open.
		return CStringUtil.equalsIgnoreCase(STATUS_OPEN, getStatus());
	}
	
	/**
	 * Code 0 and any unknown code both map to GB18030.
	 */
	public String getCharsetStr() {
		switch (charset) {
		case 0:
			return CHARSET_GB18030;
		case 1:
			return CHARSET_UTF8;
		case 2:
			return CHARSET_EUCKR;
		default:
			return CHARSET_GB18030;
		}
	
	}
	
	public String getCaseSensitiveStr() {
		// true gives "Y" and false gives "N".
		return caseSensitive ? CASE_SENSITIVE_Y:CASE_SENSITEVE_N;
	}

	public String getPageSizeStr() {
		// The page size is passed to CUnitUtil with the unit "B", and CUnitUtil formats it.
		return CUnitUtil.format(pageSize, "B");
	}

	/**
	 * The LSN and sequence getters clamp negative values to 0, so callers never see a negative
	 * value.
	 */
	public long getGlobalNextSeq() {
		if (globalNextSeq < 0) {
			return 0;
		}

		return globalNextSeq;
	}

	public long getFileLsn() {
		if (fileLsn < 0) {
			return 0;
		}

		return fileLsn;
	}

	public long getCurLsn() {
		if (curLsn < 0) {
			return 0;
		}

		return curLsn;
	}

	public long getCkptLsn() {
		if (ckptLsn < 0) {
			return 0;
		}
		return ckptLsn;
	}

	public long getFlushLsn() {
		if (flushLsn < 0) {
			return 0;
		}
		return flushLsn;
	}
	
	/**
	 * Gives milliseconds since the parsed startTime. A null or unparsable startTime has to be
	 * handled by CDateUtil.parse.
	 */
	public long getRunTime() {
		// The value grows on every call as the clock moves. For example, a startTime that parses
		// to 60,000 ms before now gives 60000.
		return System.currentTimeMillis() - CDateUtil.parse(startTime, 2).getTime();
	}

	public int getConnStatus() {
		return connStatus;
	}

	/** Health score of the last inspection grade. */
	public int getHealth() {
		return grade.getScore();
	}
	
	@Override
	public String toString() {
		return getDbName();
	}

	/**
	 * One entry of archList, held as four strings. It is Serializable, as its enclosing model is,
	 * and reset shares archList by reference.
	 */
	public static class DatabaseArch implements Serializable {
		private static final long serialVersionUID = -7747437030868402773L;
		public String archType;
		public String archStatus;
		public String archSrc;
		public String archDest;
	}
	
	/**
	 * Marks the site as connected and copies the gathered values from site. List and grade fields
	 * are shared by reference, not copied. ip, port, caseSensitive, the free and total space,
	 * rlogFiles, the deadlock, wait and danger-event lists, lockUnblockedCount and license keep
	 * their current values.
	 */
	public void reset(DatabaseSite site) {
		// Set before copying and never taken from site, so the target is marked connected whatever
		// site.connStatus holds.
		connStatus = CONN_SUCC;
		
		this.instanceName = site.instanceName;
		this.startTime = site.startTime;
		this.mode = site.mode;
		this.status = site.status;
		
		this.svrVersion = site.svrVersion;
		this.dbVersion = site.dbVersion;
		
		this.lsn = site.lsn;
		this.key = site.key;
		
		this.charset = site.charset;
		this.pageSize = site.pageSize;
		this.timeZone = site.timeZone;
		
		this.globalNextSeq = site.globalNextSeq;
		this.fileLsn = site.fileLsn;
		this.curLsn = site.curLsn;
		this.ckptLsn = site.ckptLsn;
		this.flushLsn = site.flushLsn;
		
		this.deadLockCount = site.deadLockCount;
		this.trxWaitCount = site.trxWaitCount;
		this.lockBlockedCount = site.lockBlockedCount;
		this.taskWaitCount = site.taskWaitCount;
		this.taskWaitTime = site.taskWaitTime;
		
		this.archList = site.archList;
		
		this.sessTotal = site.sessTotal;
        this.sessActive = site.sessActive;
        this.tps = site.tps;
        this.trxCommit = site.trxCommit;
        this.trxRollback = site.trxRollback;
        
        this.ips = site.ips;
        this.dps = site.dps;
        this.ups = site.ups;
        this.qps = site.qps;
        
        this.fi = site.fi;
        this.fo = site.fo;
        this.ni = site.ni;
        this.no = site.no;
        
        this.cpuDbUseRate = site.cpuDbUseRate;
        this.cpuTotalUseRate = site.cpuTotalUseRate;
        
        this.memDbUseRate = site.memDbUseRate;
        this.memIdleRate = site.memIdleRate;
        
        this.grade = site.grade;
        this.gradeItemList = site.gradeItemList;
        
        this.openCount = site.openCount;
	}

    /**
     * reset copies none of these host figures, so after a reset they still hold the target's
     * earlier values.
     */
    public int cpuCount;
    public long phyTotalSize;
    public long phyFreeSize;
    
    public long virTotalSize;
    public long virFreeSize;
    
    public long diskTotalSize;
    public long diskFreeSize;

    public double cpuUserRate;
    public double cpuSystemRate;
    public double cpuIdleRate;
    
    public long sendTotalBytes;
    public long recieveTotalBytes;
    public long sendBytesPerSecond;
    public long recieveBytesPerSecond;

}

/*
 * Schedules database backups for the agent, runs them on background threads and reports their
 * progress. Each cycle, beforeGatherData asks the server (message 95) for the backup
 * configurations of dbList and trims lastExecMap to the keys it returns. doGatherData then picks a
 * due full or incremental backup for each configuration and computes its schedule slot. It starts
 * a BackupTask on the thread pool, and runningMap keeps it to one task per key at a time. Each
 * task builds and runs a backup statement, polls its progress every second and posts status
 * snapshots into backupStatMap, which every cycle drains into the list sent as message 35.
 */
package com.norrolix.agent.plugin.gather;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.gather.model.backup.offline.BackupService;
import com.norrolix.agent.plugin.gather.model.backup.offline.BackupSet;
import com.norrolix.agent.plugin.gather.model.backup.offline.RmanConfigure;
import com.norrolix.agent.plugin.gather.model.backup.online.BackupMonitor;
import com.norrolix.agent.plugin.gather.model.backup.online.Backupset;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseBackup;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseBackupStat;
import com.norrolix.agent.shared.Freq;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.agent.util.msg.RespMsg;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.IdGenerator;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 数据库备份 采集器
 *
 */
public class DatabaseBackupGather extends BaseDatabaseGather<List<DatabaseBackupStat>> {
	
	/**
	 * Configurations from the last non-empty server reply; an empty reply or an empty dbList
	 * leaves the previous list in place.
	 */
	private List<DatabaseBackup> backupList = null;

	/**
	 * Newest status per backup key since the last drain; each later snapshot for a key replaces
	 * the earlier one, so only the latest is reported.
	 */
	private Map<String, DatabaseBackupStat> backupStatMap = new ConcurrentHashMap<String, DatabaseBackupStat>();
	
	/**
	 * Keys whose task is still in flight; the map is also the lock that makes the check-and-start
	 * in doGatherData and the finish step in BackupTask exclusive.
	 */
	private Map<String, BackupTask> runningMap = new ConcurrentHashMap<String, DatabaseBackupGather.BackupTask>();
	
	/** 上次执行 备份 */
	private Map<String, DatabaseBackupStat> lastExecMap = new ConcurrentHashMap<String, DatabaseBackupStat>();
	
	/**
	 * Unbounded cached pool, so every backup that is due gets its own thread right away.
	 */
	private Executor executor = Executors.newCachedThreadPool();
	
	public DatabaseBackupGather() {
	}
	
	@Override
	protected Freq getGatherFreq() {
		return Agent.config.gather_db_backup_freq.value;
	}
	
	@Override
	protected void beforeGatherData() throws Exception {
		super.beforeGatherData();
		
		// With no databases the server is not asked, and backupList and lastExecMap stay as they
		// were.
		if(dbList == null || dbList.size() == 0) {
			return;
		}
		ReqMsg reqMsg = new ReqMsg(95, dbList);
		RespMsg respMsg = REQ_RESP(reqMsg);
		String respMsgInfo = respMsg != null ? respMsg.payload : null;
		if (StringUtil.isNotEmpty(respMsgInfo)) {
			backupList = JsonUtil.arrayFromJson(respMsgInfo, DatabaseBackup.class);
			//将不存在的备份 移出内存
			if(backupList != null) {
				// Builds a fresh map holding only the keys still configured, so removed backups
				// lose their local history; the reference is swapped rather than the old map
				// cleared.
				ConcurrentHashMap temp = new ConcurrentHashMap<String, DatabaseBackupStat>(backupList.size());
				for (DatabaseBackup backup : backupList) {
					if(lastExecMap.containsKey(backup.getKey())) {
						temp.put(backup.getKey(), lastExecMap.get(backup.getKey()));
					}
				}
				lastExecMap = temp;
			}
		}
	}

	@Override
	protected List<DatabaseBackupStat> doGatherData() throws Exception {
		// Both early returns still drain backupStatMap, so snapshots from tasks started earlier
		// are reported even when nothing is configured now.
		if(dbList == null || dbList.size() == 0) {
			return getDatabaseBackupStat();
		}
		if(backupList == null || backupList.size() == 0) {
			return getDatabaseBackupStat();
		}
		
		for (DatabaseBackup backup : backupList) {
			// Held across the whole decision for a key, so a finishing task cannot remove the key
			// and write lastExecMap between the running check and the put.
			synchronized (runningMap) {
				if(runningMap.containsKey(backup.getKey())) {
					//正在运行中
					continue;
				}
				
				//判断主备份时间是否达到开始时间 如果达到 执行备份
				//判断增备份开始时间是否达到，如果达到，执行增量备份
				//判断主备份是否超过最大个数，如果没超过 执行主备份
				//否则判断增备份是否超过最大个数， 如果没超过 执行增备份
				DatabaseBackupStat lastStat = lastExecMap.get(backup.getKey());
				// The later of the server's last full slot and the locally recorded one wins: with
				// a server value of 10:00 and a local full run whose freqTime is 11:00, 11:00 is
				// used.
				String fullLastFreqTime = backup.getFullLastFreqTime();
				if(lastStat != null && (lastStat.getExecType() == 0)
						&& (fullLastFreqTime == null || DateUtil.isAfter(CDateUtil.parseDatetimeString(lastStat.getFreqTime()), CDateUtil.parseDatetimeString(fullLastFreqTime)))) {
					fullLastFreqTime = lastStat.getFreqTime();
				}
				// Same merge for incremental runs; a local stat only counts for the type it ran
				// as.
				String incrLastFreqTime = backup.getIncrLastFreqTime();
				if(lastStat != null && (lastStat.getExecType() == 1)
						&& (incrLastFreqTime == null || DateUtil.isAfter(CDateUtil.parseDatetimeString(lastStat.getFreqTime()), CDateUtil.parseDatetimeString(incrLastFreqTime)))) {
					incrLastFreqTime = lastStat.getFreqTime();
				}
				// Counts only ever rise to the local value, and the configuration object itself is
				// updated so the task below is built with the merged counts.
				long fullLastCount = backup.getFullCount();
				if(lastStat != null && (lastStat.getExecType() == 0)
						&& (fullLastCount < lastStat.getFullCount())) {
					backup.setFullCount(lastStat.getFullCount());
				}
				long incrLastCount = backup.getIncrCount();
				if(lastStat != null && (lastStat.getExecType() == 1)
						&& (incrLastCount < lastStat.getIncrCount())) {
					backup.setIncrCount(lastStat.getIncrCount());
				}
				Date currentTime = new Date(System.currentTimeMillis());
				//0: 全量备份, 1: 增量备份
				int execType = 0;
				long currentFreqTime = 0;
				// A due full backup takes priority; incremental is checked only when full is not
				// due, so at most one backup per key is started per cycle.
				if(backup.doFullBackup(currentTime, CDateUtil.parseDatetimeString(fullLastFreqTime))) {
					execType = 0;
					//以开始时间为执行起始 计算当前执行时间
					if(fullLastFreqTime == null) {
						//算主备份的执行频率
						currentFreqTime = CDateUtil.parseDatetimeString(backup.getFullStartTime()).getTime();
						while (currentFreqTime + (backup.getFullIntv()*1000L) < currentTime.getTime()) {
							currentFreqTime += backup.getFullIntv()*1000L;
						}
					}else {
						// With an earlier slot the next one is just that slot plus the interval,
						// e.g. 10:00 plus 3600 s gives 11:00, however late the cycle runs.
						currentFreqTime = CDateUtil.parseDatetimeString(fullLastFreqTime).getTime() + backup.getFullIntv()*1000L;
					}
				}else if(backup.doIncrBackup(currentTime, CDateUtil.parseDatetimeString(incrLastFreqTime))) {
					execType = 1;
					//以开始时间为执行起始 计算当前执行时间
					if(incrLastFreqTime == null) {
						//算增量备份的执行频率
						currentFreqTime = CDateUtil.parseDatetimeString(backup.getIncrStartTime()).getTime();
						while (currentFreqTime + (backup.getIncrIntv()*1000L) < currentTime.getTime()) {
							currentFreqTime += backup.getIncrIntv()*1000L;
						}
					}else {
						currentFreqTime = CDateUtil.parseDatetimeString(incrLastFreqTime).getTime() + backup.getIncrIntv()*1000L;
					}
				}else {
					//当前备份时间都未达到，则不执行备份
					continue;
				}
				// The task gets the counts as they were before this run; its finally block adds
				// one for the type it ran.
				BackupTask task = new BackupTask(backup, new Date(currentFreqTime), currentTime, execType, backup.getFullCount(), backup.getIncrCount());
				// The key is registered before execution starts, so the task's own removal can
				// never come before this put.
				runningMap.put(backup.getKey(), task);
				executor.execute(task);
			}
		}
		
		return getDatabaseBackupStat();
	}
	
	@Override
	protected void beforeSendData() throws Exception {
		super.beforeSendData();
		// data carries the drained snapshots returned by doGatherData.
		reqMsg = new ReqMsg(35, data);
	}
	
	/**
	 * 获取数据库 备份状态
	 */
	private List<DatabaseBackupStat> getDatabaseBackupStat() {
		// Copy and clear happen under the same lock that setDatabaseBackupStat uses, so a snapshot
		// posted meanwhile is kept for the next drain, not lost; returns null when nothing is
		// pending.
		if(backupStatMap.size() > 0) {
			synchronized (backupStatMap) {
				List<DatabaseBackupStat> ret = new ArrayList<DatabaseBackupStat>(backupStatMap.values().size());
				ret.addAll(backupStatMap.values());
				backupStatMap.clear();
				return ret;
			}
		}
		return null;
	}
	
	/**
	 * 数据库备份任务
	 *
	 */
	class BackupTask implements Runnable {
		
		/**
		 * The configuration this run belongs to; its key is used for every map entry the task
		 * writes.
		 */
		private DatabaseBackup backup;
		/**
		 * Status object reused for every snapshot of this run and finally stored in lastExecMap.
		 */
		private DatabaseBackupStat stat;
		private Date startTime;
		
		/**
		 * freqTime is the schedule slot that was due, and startTime is the moment the decision was
		 * made; both go into the stat as datetime strings.
		 */
		public BackupTask(DatabaseBackup backup, Date freqTime, Date startTime, 
				int execType, long fullLastCount, long incrLastCount) {
			super();
			this.backup = backup;
			this.startTime = startTime;
			stat = new DatabaseBackupStat();
			stat.setId("" + IdGenerator.generate());
			stat.setName("库备份["+backup.getDb().toString()+"]");
			stat.setBackupID(backup.getId()); //备份配置 ID
			stat.setResID(backup.getDb().getDbId());
			stat.setDBName(backup.getDb().toString());
			
			stat.setExecType(execType);
			// Full runs use the full option, and any other execType uses the incremental one.
			stat.setBackupOption(execType == 0 ? backup.getFullBackupOption() : backup.getIncrBackupOption());
			stat.setStartTime(CDateUtil.toDatetimeString(startTime));  
			stat.setFreqTime(CDateUtil.toDatetimeString(freqTime));
			stat.setDb(backup.getDb());
			stat.getBackupOption().setName("BAK_"+stat.getBackupOption().getRangeEn()+"_"+
					StringUtil.replaceAll(stat.getDB().getHost(), "\\.", "_", true) + "_" + stat.getDB().getPort()
					+ "_" + DateUtil.getDate(startTime, "yyyy_MM_dd_HH_mm_ss"));
			
			stat.setFullCount(fullLastCount);
			stat.setIncrCount(incrLastCount);
		}

		@Override
		public void run() {
			// Wall-clock start for usedMs, taken before any database work.
			long start = System.currentTimeMillis();
			Timer backupMonitorTimer = null;
			TimerTask backupMonitorTask = null;
			try {
				//16: 运行中
				stat.setStatus(DatabaseBackupStat.STATUS_RUN);
				stat.addTraceln("备份开始...");
				// Posts a running snapshot first, so the server sees the run before it finishes.
				setDatabaseBackupStat(backup, stat);
				
				//开始备份
				backupMonitorTimer = new Timer();
				// Polls progress from a timer thread while createBackup blocks this one. The
				// connection opens on the first tick and is reused, and the overridden cancel
				// closes it. Catching Throwable keeps one failed poll from killing the Timer
				// thread.
				backupMonitorTask = new TimerTask() {
					
					Connection connection = null;
					
					@Override
					public void run() {
						try {
							if(connection == null) {
								connection = getConnection(stat.getDB());
							}
							// Reads the path from the backup option, which createBackup may fill
							// in or replace while polling goes on.
							BackupMonitor backupMonitor = getBackupMonitor(connection, stat.getBackupOption().getPath(), startTime);
							if(backupMonitor != null) {
								stat.setBackupMonitor(backupMonitor);
								setDatabaseBackupStat(backup, stat);
							}
						}catch (Throwable ignore) {
						}
					}
					
					@Override
					public boolean cancel() {
						MiscUtil.close(connection);
						return super.cancel();
					}
				};
				// First poll at once, then one every 1000 ms.
				backupMonitorTimer.schedule(backupMonitorTask, 0, 1000);
				
				//执行备份
				createBackup(stat);
				// Stops polling once the backup returns; nulling the timer tells finally that
				// cleanup is done.
				backupMonitorTimer.cancel();
				backupMonitorTask.cancel();
				backupMonitorTimer = null;
				// Only local storage records the database's outer IP and the real backup path as
				// the storage location.
				if(backup.getStorageType() == DatabaseBackup.STORAGE_LOCAL) {
					stat.setStorageHost(backup.getDb().getOuterIp());
					stat.setStoragePath(stat.getBackupOption().getPath());
				}
				
				
				//129: 成功
				stat.setStatus(DatabaseBackupStat.STATUS_END_SUCC);
				stat.addTraceln("备份成功 ");
			} catch (Throwable e) {
				//130: 失败
				stat.setStatus(DatabaseBackupStat.STATUS_END_FAIL);
				// Any Throwable, including an invalid number or name rejected while building the
				// statement, ends the run as failed with its message in the trace.
				stat.addTraceln("备份失败: "+ e.getMessage());
			}finally {
				// Elapsed time covers success and failure alike.
				stat.setUsedMs(System.currentTimeMillis() - start);
				setDatabaseBackupStat(backup, stat);
				// Removing the key, bumping the count and recording lastExecMap happen as one step
				// under the runningMap lock. The count rises for failed runs too, since this is in
				// finally.
				synchronized (runningMap) {
					runningMap.remove(backup.getKey());
					//修正计数
					if(stat.getExecType() == 0) {
						stat.setFullCount(stat.getFullCount() + 1);
					}else if(stat.getExecType() == 1) {
						stat.setIncrCount(stat.getIncrCount() + 1);
					}
					
					lastExecMap.put(backup.getKey(), stat);
				}
				//释放资源
				if(backupMonitorTimer != null) {
					backupMonitorTimer.cancel();
					backupMonitorTask.cancel();
					backupMonitorTimer = null;
				}
			}
		}
	}
	
	/**
	 * Shared by the task, its monitor timer and the finish step; the lock pairs with the drain in
	 * getDatabaseBackupStat.
	 */
	private void setDatabaseBackupStat(DatabaseBackup backup, DatabaseBackupStat backupStat) {
		synchronized (backupStatMap) {
			backupStatMap.put(backup.getKey(), backupStat);
		}
	}
	
	/**
	 * 执行备份
	 * @param stat 备份状态
	 * @throws Exception
	 */
	private void createBackup(DatabaseBackupStat stat) throws Exception {
		// Uses its own connection, apart from the monitor's, and closes both the statement and
		// connection whatever happens.
		Connection connection = null;
		Statement stmt = null;
		try {
			connection = getConnection(stat.getDB());
			stmt = connection.createStatement();
			String path = "";
			// Without a configured path, the generated backup name serves as the path, and it is
			// written back so the statement and the monitor both use it.
			if(StringUtil.isEmpty(stat.getBackupOption().getPath())) {
				//使用备份备份名称 备份
				path = stat.getBackupOption().getName(); //使用备份备份名称 备份 backup to no_path
			}else {
				//使用备份路径 备份
				path = stat.getBackupOption().getPath();
			}
			stat.getBackupOption().setPath(path);
			// forCreate true puts the real password and cipher into the statement that is run.
			String sql = buildBackupDDL(stat.getBackupOption(), true);
			executeUpdate(stmt, sql);
			//获取实际备份路径
			ResultSet rs = executeQuery(stmt, "select backup_path from v$backupset where backup_name = '"+SQLUtil.processSingleQuoteOfName(stat.getBackupOption().getName())+"'");
			while (rs.next()) {
				if(StringUtil.isNotEmpty(rs.getString(1))) {
					stat.getBackupOption().setPath(rs.getString(1));
				}
			}
			
			BackupSet backupInfo = getBackupInfo(stmt, stat.getBackupOption());	
			stat.setBackupInfo(backupInfo);
		}finally {
			MiscUtil.close(stmt);
			MiscUtil.close(connection);
		}
	}
	
	/**
	 * Reads BAK_USE_AP and EXTERNAL_AP_PORT (both 0 when absent), then asks BackupService for the
	 * sets at the path and returns the first. Any error is printed and gives null, so a missing
	 * info block never fails the backup.
	 */
	private BackupSet getBackupInfo(Statement stmt, Backupset backupOption) {
		try {
			//前置环境检测 获取ap相关的配置信息
			RmanConfigure rmanConfigure = new RmanConfigure();
			rmanConfigure.setApPort(0);
			rmanConfigure.setUse_ap(0);
			ResultSet rs = executeQuery(stmt,"select para_name, para_value from v$DM_INI where para_name = 'BAK_USE_AP' or para_name = 'EXTERNAL_AP_PORT'");
			while (rs.next()) {
				if(StringUtil.equals("BAK_USE_AP", rs.getString(1))) {
					rmanConfigure.setUse_ap(rs.getInt(2));
				}else if(StringUtil.equals("EXTERNAL_AP_PORT", rs.getString(1))) {
					rmanConfigure.setApPort(rs.getInt(2));
				}
			}
			
			BackupService backupService = new BackupService();
			List<BackupSet> infos = backupService.getBackupSets(backupOption.getPath(), rmanConfigure);
			return (infos != null && infos.size() > 0 ? infos.get(0) : null);
		}catch (Throwable ignore) {
			ignore.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Appends clauses in a fixed order and ends with a semicolon. For a database range, full type,
	 * name N, with log, and no other options, the result is backup database full to "N";. With
	 * forCreate false the password and cipher become ******.
	 */
	private String buildBackupDDL(Backupset backup, boolean forCreate) {
		StringBuilder sql = new StringBuilder(64);
		sql.append("backup");
		
		//range: 1 数据库, 2 表空间, 3 表, 4 归档
		switch (backup.getRange()) {
		case Backupset.RANGE_DB:
			sql.append(" database");
			break;
        case Backupset.RANGE_TS:
        	sql.append(" tablespace");
        	// Names are double-quoted with quotes inside them doubled by processDoubleQuoteOfName;
        	// string literals use the single-quote form.
        	sql.append(" \"" + SQLUtil.processDoubleQuoteOfName(backup.getObjName()) + "\"");
			break;
        case Backupset.RANGE_TAB:
        	sql.append(" table");
        	sql.append(" \"" + SQLUtil.processDoubleQuoteOfName(backup.getSchName()) + "\"");
        	sql.append(".\"" + SQLUtil.processDoubleQuoteOfName(backup.getObjName()) + "\"");
        	if(backup.isWithIndex()) {
        		sql.append(" with index all");
        	}
			break;
        case Backupset.RANGE_ARCH:
        	sql.append(" archivelog");
        	break;
		}
		
		//备份类型
		if(backup.getRange() == Backupset.RANGE_DB || backup.getRange() == Backupset.RANGE_TS) {
			if(backup.getType() == Backupset.BACKUP_TYPE_FULL) {
				sql.append(" full");
				if(backup.getRange() == Backupset.RANGE_DB) {
					//DDL文件备份
					if(backup.isDdlClone()) {
						sql.append(" ddl_clone");
					}
				}
			}else if(backup.getType() == Backupset.BACKUP_TYPE_INCREMENT) {
				sql.append(" increment");
				//累积增量备份
				if(backup.isCumulative()) {
					sql.append(" cumulative");
				}
				//基备份
				if(backup.getIncrBaseType() == Backupset.INCR_BASE_BACKUP_NAME) {
					sql.append(" base on backupname");
					sql.append(" \"" + SQLUtil.processDoubleQuoteOfName(backup.getBaseName()) + "\"");
				}else if(backup.getIncrBaseType() == Backupset.INCR_BASE_BACKUP_SET) {
					sql.append(" base on backupset");
					sql.append(" '" + SQLUtil.processSingleQuoteOfName(backup.getBaseBackupSet()) + "'");
				}else if(backup.getIncrBaseType() == Backupset.INCR_BASE_BACKUP_DIR) {
					List<String> dirList = backup.getBaseDirList();
					if(dirList != null && dirList.size() != 0) {
						sql.append(" with backupdir");
						
						for (String dir : dirList) {
							sql.append(" '" + SQLUtil.processSingleQuoteOfName(dir) + "',");
						}
						// Drops the trailing comma, so directories a and b give with backupdir
						// 'a', 'b'.
						sql.deleteCharAt(sql.length() - 1);
					}
				}
			}
		}else if (backup.getRange() == Backupset.RANGE_ARCH)  {
			//归档备份
			if(backup.getArchBakType() == Backupset.ARCH_TYPE_ALL) {
				sql.append(" all");
			}else if(backup.getArchBakType() == Backupset.ARCH_TYPE_LSN) {
				if(StringUtil.isNotEmpty(backup.getArchFrom()) && 
						StringUtil.isNotEmpty(backup.getArchUntil())) {
					// LSN bounds go in unquoted, so requireNumber rejects anything but digits and
					// the whole run fails.
					sql.append(" lsn between "+requireNumber(backup.getArchFrom())+ " and " + requireNumber(backup.getArchUntil()));
				}else if(StringUtil.isNotEmpty(backup.getArchFrom())) {
					sql.append(" from lsn "+requireNumber(backup.getArchFrom()));
				}else if(StringUtil.isNotEmpty(backup.getArchUntil())) {
					sql.append(" until lsn "+requireNumber(backup.getArchUntil()));
				}
			}else if(backup.getArchBakType() == Backupset.ARCH_TYPE_TIME) {
				if(StringUtil.isNotEmpty(backup.getArchFrom()) && 
						StringUtil.isNotEmpty(backup.getArchUntil())) {
					sql.append(" time between " 
								+ "'"+SQLUtil.processSingleQuoteOfName(backup.getArchFrom())+"'" 
									+ " and " 
									+ "'"+SQLUtil.processSingleQuoteOfName(backup.getArchUntil())+"'");
				}else if(StringUtil.isNotEmpty(backup.getArchFrom())) {
					sql.append(" from time " + "'"+SQLUtil.processSingleQuoteOfName(backup.getArchFrom())+"'");
				}else if(StringUtil.isNotEmpty(backup.getArchUntil())) {
					sql.append(" until time " + "'"+SQLUtil.processSingleQuoteOfName(backup.getArchUntil())+"'");
				}
			}
			
			//未备份归档选项
			if(backup.getNotBackedUpType() > 0) {
				switch (backup.getNotBackedUpType()) {
				case Backupset.NOT_BACKED_UP_ALL:
					sql.append(" NOT BACKED UP");
					break;
				case Backupset.NOT_BACKED_UP_NUM_TIMES:
					sql.append(" NOT BACKED UP "+backup.getNotBackedUpNum()+" TIMES");
					break;
				case Backupset.NOT_BACKED_UP_SINCE_TIME:
					sql.append(" NOT BACKED UP SINCE TIME '" + SQLUtil.processSingleQuoteOfName(backup.getNotBackedUpTime()) + "'");
					break;
				}
			}
			
			if(backup.isArchDelete()) {
				sql.append(" delete input");
			}
		}
		
		//备份名称
		if(StringUtil.isNotEmpty(backup.getName())) {
			sql.append(" to \"" + SQLUtil.processDoubleQuoteOfName(backup.getName()));
			sql.append("\"");
		}
		
		//路径
		if(StringUtil.isNotEmpty(backup.getPath())) {
			sql.append(" backupset '" + SQLUtil.processSingleQuoteOfName(backup.getPath()) + "'");
		}
		
		//设备类型
		if(backup.getDeviceType() != 0) {
			switch (backup.getDeviceType()) {
			case Backupset.DEVICE_TYPE_TAPE:
				sql.append(" device type tape");
				break;
            default:
            	sql.append(" device type disk");
				break;
			}
			//设备参数
			if(StringUtil.isNotEmpty(backup.getDeviceParms())) {
				sql.append(" parms '" + SQLUtil.processSingleQuoteOfName(backup.getDeviceParms()) + "'");
			}
		}
		
		//备份信息
		
		if(StringUtil.isNotEmpty(backup.getDescription())) {
			sql.append(" backupinfo '" + SQLUtil.processSingleQuoteOfName(backup.getDescription()));
			sql.append("'");
		}
		
		//限制备份集大小
		if(backup.getMaxSize() > 0) {
			sql.append(" maxsize ").append(backup.getMaxSize());
		}
		
		//加密
		if(backup.getEncryptType() != Backupset.ENCRYPT_NO) {
			if(forCreate) {
				sql.append(" identified by \"" + SQLUtil.processDoubleQuoteOfName(backup.getEncryptPassword()));
				sql.append("\"");
			}else {
				sql.append(" identified by \"" + "******");
				sql.append("\"");
			}
			if(backup.getEncryptType() == Backupset.ENCRYPT_SIMPLE) {
				sql.append(" with encryption 1");
			}else if(backup.getEncryptType() == Backupset.ENCRYPT_FULL) {
				sql.append(" with encryption 2");
			}
			if(forCreate) {
				if(StringUtil.isNotEmpty(backup.getEncryptCipher())) {
					// The cipher is unquoted, so requireName limits it to letters, digits and
					// underscores.
					sql.append(" encrypt with " + requireName(backup.getEncryptCipher()));
				}
			}else {
				sql.append(" encrypt with "+ "******");
			}
		}
		
		//压缩选项
		if(backup.getCompresseLevel() > 0) {
			sql.append(" compressed level ").append(backup.getCompresseLevel());
		}

		
		//日志
		if(backup.getRange() == Backupset.RANGE_DB) {
			// Log handling only exists at database level, so without log is added only for
			// database range.
			if(!backup.isWithLog()) { //日志 属于 数据库级别的
				sql.append(" without log ");
			}
		}
		
		//TRACE FILE
		if(StringUtil.isNotEmpty(backup.getTraceFile())) {
			sql.append(" trace file '" + SQLUtil.processSingleQuoteOfName(backup.getTraceFile()) + "'");
		}
		//TRACE LEVEL
		if(backup.getTraceLevel() != 0) {
			sql.append(" trace level ").append(backup.getTraceLevel());
		}
		//TASK THREAD
		if(StringUtil.isNotEmpty(backup.getTaskThreadText())) {
			sql.append(" task thread ").append(requireNumber(backup.getTaskThreadText()));
		}
		
		//parallel
		if(backup.isParallel()) {
			// parallel with no count text is emitted bare; read size only goes with parallel.
			sql.append(" parallel ");
			if(StringUtil.isNotEmpty(backup.getParallelText())) {
				sql.append(requireNumber(backup.getParallelText()));
			}
			
			if(StringUtil.isNotEmpty(backup.getReadSize())) {
				sql.append(" read size ").append(requireNumber(backup.getReadSize()));
			}
		}
		
		sql.append(";");
		return sql.toString();
	}
	
	/**
	 * Trims and requires one or more ASCII digits: " 12 " gives 12, while "-1" or an empty string
	 * throws IllegalArgumentException.
	 */
	private static String requireNumber(String value) {
		String text = value.trim();
		if(!text.matches("\\d+")) {
			throw new IllegalArgumentException("invalid number: " + value);
		}
		return text;
	}
	
	/**
	 * Trims and requires letters, digits or underscores only, else throws
	 * IllegalArgumentException.
	 */
	private static String requireName(String value) {
		String text = value.trim();
		if(!text.matches("[A-Za-z0-9_]+")) {
			throw new IllegalArgumentException("invalid name: " + value);
		}
		return text;
	}
	
	private BackupMonitor getBackupMonitor(Connection conn, String backupPath, Date startTime) throws SQLException {
		BackupMonitor backupMonitor = null;
		
		StringBuilder sql = new StringBuilder(256);
		sql.append("select PATH,START_TIME,REMAINING,TOTAL_SIZE,PCNT,READ_SIZE,WRITE_SIZE,AVG_READ,MIN_READ,MAX_READ,CUR_READ,AVG_WRITE,MIN_WRITE,MAX_WRITE,CUR_WRITE from V$BACKUP_MONITOR ");
		// The four bound parameters follow the placeholders in order: path, startTime, path,
		// startTime.
		sql.append("where PATH = ? and START_TIME = ? or START_TIME = (select min(START_TIME) from V$BACKUP_MONITOR where PATH = ? and START_TIME >= ?)");

		List<Object> paramList = new ArrayList<Object>();
		paramList.add(backupPath);
		paramList.add(startTime);
		paramList.add(backupPath);
		paramList.add(startTime);
		
		ResultSet rs = executeQuery(conn, sql.toString(), paramList);
		if(rs != null) {
			// Only the first row is read; null comes back when the query returns none.
			if(rs.next()) {
				// The ++i reads must match the select list column by column, so a column added,
				// removed or moved has to change both places.
				int i = 0;
				
				backupMonitor = new BackupMonitor();
				backupMonitor.setPath(rs.getString(++i));
				backupMonitor.setStartTime(CDateUtil.toDatetimeString(rs.getTimestamp(++i)));
				backupMonitor.setRemaining(rs.getString(++i));
				backupMonitor.setTotalSize(rs.getLong(++i));
				backupMonitor.setPcnt(rs.getBigDecimal(++i));
				backupMonitor.setReadSize(rs.getLong(++i));
				backupMonitor.setWriteSize(rs.getLong(++i));
				backupMonitor.setAvgRead(rs.getBigDecimal(++i));
				backupMonitor.setMinRead(rs.getBigDecimal(++i));
				backupMonitor.setMaxRead(rs.getBigDecimal(++i));
				backupMonitor.setCurRead(rs.getBigDecimal(++i));
				backupMonitor.setAvgWrite(rs.getBigDecimal(++i));
				backupMonitor.setMinWrite(rs.getBigDecimal(++i));
				backupMonitor.setMaxWrite(rs.getBigDecimal(++i));
				backupMonitor.setCurWrite(rs.getBigDecimal(++i));
			}
		}
		MiscUtil.close(rs);
		
		return backupMonitor;
	}

}

/*
 * Reads monitoring data for a dashboard from the database's dynamic views through the inherited
 * select and call helpers, turning each result set into client model objects. Most queries append
 * one shared predicate so that only rows whose endpoint sequence number equals the one
 * sf_get_self_ep_seqno() reports are read. getDatabaseSite is the longest path: it fills a single
 * DatabaseSite across many queries in a set order, samples cumulative counters twice 100 ms apart
 * to derive per-second rates, then runs grade items over the gathered values. The other methods
 * serve session lists, parameter reads and writes, tablespace and datafile sizes, apply and
 * archive status, and the DPC, MPP, DSC and DW group views.
 */
package com.norrolix.dem.server.dao.dbtool.impl;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseDangerEvent;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseDeadlock;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseDf;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseLicense;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseRlogFile;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTrxWait;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTs;
import com.norrolix.agent.plugin.inspect.grade.items.ArchGradeItem;
import com.norrolix.agent.plugin.inspect.grade.items.ArchSpaceLimitGradeItem;
import com.norrolix.agent.plugin.inspect.grade.items.DbStatusGradeItem;
import com.norrolix.agent.plugin.inspect.grade.items.IniSortBufSizeGradeItem;
import com.norrolix.agent.plugin.inspect.grade.items.IniTempLimitGradeItem;
import com.norrolix.agent.plugin.inspect.grade.items.IniWorkerThreadsGradeItem;
import com.norrolix.agent.plugin.inspect.grade.items.LicenseExpGradeItem;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseConf;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDpcRaft;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDpcSess;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDpcSite;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDpcStat;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDpcTask;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDscSite;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDwSite;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupMcopySite;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupMppSess;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupMppSite;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseSess;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseSessInfo;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseSite;
import com.norrolix.dem.server.dao.dbtool.IDashboardDataDao;
import com.norrolix.manager.dao.impl.ToolJdbcDao;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields; each call builds its SQL, runs it through the inherited helpers and fills fresh
 * model objects, except getRaftInfo, which writes into the object it is given.
 */
@Service
public class DashboardDataDao extends ToolJdbcDao implements IDashboardDataDao {

	/**
	 * Predicate appended after a where or and: it keeps a row only when sf_get_ep_seqno of its
	 * rowid equals sf_get_self_ep_seqno(), so every filtered query reads the same single
	 * endpoint's rows.
	 */
	private String getMppSiteFilter() {
		return "sf_get_ep_seqno(rowid)=sf_get_self_ep_seqno()";
	}

	@Override
	public void testHttpSession() {
		// Runs a trivial query and discards the result; it only shows whether a statement can
		// round-trip through the inherited select, with any failure left to surface from that
		// call.
		select("select 1");
	}

	/**
	 * Gathers the instance, redo log, parameter, lock, event, archive, license, host and
	 * throughput figures into one DatabaseSite, then grades it. The order matters: counts are read
	 * before their detail queries, cpuCount and the parameters before the grades that use them,
	 * page_size before the I/O rates, and archList before the archive checks.
	 */
	@Override
	public DatabaseSite getDatabaseSite() {
		String sql = new StringBuilder("select \r\n")
						.append("instance_name, svr_version, db_version, start_time, status$, mode$, lsn, arch, Lic.*\r\n")
						.append("from\r\n(")
								.append("select instance_name, svr_version, db_version, start_time, status$, mode$ from v$instance where ").append(getMppSiteFilter()).append(") left join \r\n")
								.append("(select 'CKPT(' || ckpt_lsn || '),' || 'FILE(' || file_lsn || '),' || 'FLUSH(' || flush_lsn || '),' || 'CUR(' || cur_lsn || ')' as lsn from v$rlog where ").append(getMppSiteFilter()).append(") on true left join \r\n")
								.append("(select * from v$license where ").append(getMppSiteFilter()).append(")Lic on true left join \r\n")
								.append("(select arch_type || ':' || arch_status as arch from v$arch_status where ").append(getMppSiteFilter()).append(") on true")
						.toString();
		
		// The site is final so each anonymous processor can write into it; every processor returns
		// this same object and the results of select are ignored, so the values accumulate as side
		// effects.
		final DatabaseSite site = new DatabaseSite();
		sql = new StringBuilder("select instance_name, svr_version, db_version, to_char(start_time, 'YYYY-MM-DD HH24:MI:SS'), status$, mode$ from v$instance where ").append(getMppSiteFilter()).toString();
		select(sql, new ResultSetProcessor<DatabaseSite>() {
			@Override
			public DatabaseSite process(ResultSet rs) throws SQLException {
				// With no instance row, name, versions, start time, status and mode stay at their
				// defaults; status is later passed to DbStatusGradeItem.
				if (!rs.next()) {
					return site;
				}
				
				// Columns are read by position with a pre-incremented index, so the first read is
				// column 1 and the reads must follow the select list order exactly.
				int index = 0;
				site.instanceName = rs.getString(++index);
				site.svrVersion = rs.getString(++index);
				site.dbVersion = rs.getString(++index);
				site.startTime = rs.getString(++index);
				site.status = rs.getString(++index);
				site.mode = rs.getString(++index);
				
				return site;
			}
		});
		
		// The first redo log query also asks for global_next_seq; if it throws for any reason, the
		// catch reruns it without that column and globalNextSeq keeps its default.
		try {
			sql = new StringBuilder("select free_space, total_space, ckpt_lsn, file_lsn, flush_lsn, cur_lsn, global_next_seq from v$rlog where ").append(getMppSiteFilter()).toString();
			select(sql, new ResultSetProcessor<DatabaseSite>() {
				@Override
				public DatabaseSite process(ResultSet rs) throws SQLException {
					if (!rs.next()) {
						return site;
					}
					
					int index = 0;
					site.freeSpace = rs.getLong(++index);
					site.totalSpace = rs.getLong(++index);
					site.ckptLsn = rs.getLong(++index);
					site.fileLsn = rs.getLong(++index);
					site.flushLsn = rs.getLong(++index);
					site.curLsn = rs.getLong(++index);
					site.globalNextSeq = rs.getLong(++index);
					
					return site;
				}
			});
		} catch (Exception e) {
		    sql = new StringBuilder("select free_space, total_space, ckpt_lsn, file_lsn, flush_lsn, cur_lsn from v$rlog where ").append(getMppSiteFilter()).toString();
	            select(sql, new ResultSetProcessor<DatabaseSite>() {
	                @Override
	                public DatabaseSite process(ResultSet rs) throws SQLException {
	                    if (!rs.next()) {
	                        return site;
	                    }
	                    
	                    int index = 0;
	                    site.freeSpace = rs.getLong(++index);
	                    site.totalSpace = rs.getLong(++index);
	                    site.ckptLsn = rs.getLong(++index);
	                    site.fileLsn = rs.getLong(++index);
	                    site.flushLsn = rs.getLong(++index);
	                    site.curLsn = rs.getLong(++index);
	                    
	                    return site;
	                }
	            });
		}
			
		sql = new StringBuilder("select client_path, path, rlog_size from v$rlogfile where ").append(getMppSiteFilter()).toString();
		select(sql, new ResultSetProcessor<DatabaseSite>() {
			@Override
			public DatabaseSite process(ResultSet rs) throws SQLException {
				// One DatabaseRlogFile per row: client_path becomes the file name and path the
				// file path.
				List<DatabaseRlogFile> rlogFiles = new ArrayList<DatabaseRlogFile>(2);
				DatabaseRlogFile rlogFile = null;
				int index = 0;
				while (rs.next()) {
					index = 0;
					rlogFile = new DatabaseRlogFile();
					rlogFile.setFileName(rs.getString(++index));
					rlogFile.setFilePath(rs.getString(++index));
					rlogFile.setFileSize(rs.getLong(++index));
					rlogFiles.add(rlogFile);
				}
				
				// An empty result stores null rather than an empty list, so readers of rlogFiles
				// must handle null.
				site.rlogFiles = rlogFiles.size() == 0 ? null : rlogFiles;
				
				return site;
			}
		});
		
		// Reads six named parameters in one query; each row is routed by case-insensitive name
		// comparison, and a name missing from the result leaves its field at 0 or false.
		// sortBufSize, tempSpaceLimit and workerThreads are graded at the end of this method.
		sql = new StringBuilder("select para_name, para_value from v$dm_ini where para_name in ('GLOBAL_CHARSET', 'GLOBAL_PAGE_SIZE', 'GLOBAL_STR_CASE_SENSITIVE', 'SORT_BUF_SIZE', 'WORKER_THREADS', 'TEMP_SPACE_LIMIT') and ").append(getMppSiteFilter()).toString();
		select(sql, new ResultSetProcessor<DatabaseSite>() {
			@Override
			public DatabaseSite process(ResultSet rs) throws SQLException {
				while (rs.next()) {
					if (StringUtil.equalsIgnoreCase("GLOBAL_CHARSET", rs.getString(1))) {
						site.charset = rs.getInt(2);
					} else if (StringUtil.equalsIgnoreCase("GLOBAL_PAGE_SIZE", rs.getString(1))) {
						site.pageSize = rs.getInt(2);
					} else if (StringUtil.equalsIgnoreCase("GLOBAL_STR_CASE_SENSITIVE", rs.getString(1))) {
						site.caseSensitive = rs.getBoolean(2);
					} else if (StringUtil.equalsIgnoreCase("SORT_BUF_SIZE", rs.getString(1))) {
						site.sortBufSize = rs.getInt(2);
					} else if (StringUtil.equalsIgnoreCase("WORKER_THREADS", rs.getString(1))) {
						site.workerThreads = rs.getInt(2);
					} else if (StringUtil.equalsIgnoreCase("TEMP_SPACE_LIMIT", rs.getString(1))) {
						site.tempSpaceLimit = rs.getInt(2);
					} 
				}
				return site;
			}
		});
		
		// The session time zone is optional: any exception is swallowed and timeZone stays unset,
		// so this query cannot stop the rest of the method.
		try {
			sql = "select sessiontimezone()";
			select(sql, new ResultSetProcessor<DatabaseSite>() {
				@Override
				public DatabaseSite process(ResultSet rs) throws SQLException {
					if (rs.next()) {
						site.timeZone = rs.getString(1);
					}
					return site;
				}
			});
		} catch (Exception e) {
		}
		
		// Counts deadlock history rows first; the detail query runs only for a positive count, so
		// deadLockList is not assigned when there are none.
		sql = new StringBuilder("select count(1) from v$deadlock_history where ").append(getMppSiteFilter()).toString();
		select(sql, new ResultSetProcessor<DatabaseSite>() {
			@Override
			public DatabaseSite process(ResultSet rs) throws SQLException {
				if (rs.next()) {
					site.deadLockCount = rs.getInt(1);
				}
				return site;
			}
		});
		if (site.deadLockCount > 0) {
			// Takes the five most recent deadlocks, newest first, and left-joins session history
			// on sess_id, so clnt_ip and appname are null when no history row matches.
			sql = new StringBuilder("select deadlock.happen_time, deadlock.sess_id, sess.clnt_ip, sess.appname from ")
					.append("(select top 5 happen_time, sess_id from ").append("v$deadlock_history where ").append(getMppSiteFilter()).append(" order by happen_time desc)").append(" deadlock left join v$session_history sess on deadlock.sess_id = sess.sess_id")
					.toString();
			select(sql, new ResultSetProcessor<DatabaseSite>() {
				@Override
				public DatabaseSite process(ResultSet rs) throws SQLException {
					List<DatabaseDeadlock> deadLockList = new ArrayList<DatabaseDeadlock>(2);
					DatabaseDeadlock deadlock = null;
					int index = 0;
					while (rs.next()) {
						index = 0;
						deadlock = new DatabaseDeadlock();
						// happen_time is stored as epoch milliseconds.
						deadlock.happenTime = rs.getTimestamp(++index).getTime();
						deadlock.sessId = rs.getLong(++index);
						deadlock.clntIp = rs.getString(++index);
						deadlock.appname = rs.getString(++index);
						
						deadLockList.add(deadlock);
					}
					
					site.deadLockList = deadLockList;
					return site;
				}
			});
		}
		
		// Same count-then-detail pattern for transaction waits.
		sql = new StringBuilder("select count(1) from v$trxwait where ").append(getMppSiteFilter()).toString();
		select(sql, new ResultSetProcessor<DatabaseSite>() {
			@Override
			public DatabaseSite process(ResultSet rs) throws SQLException {
				if (rs.next()) {
					site.trxWaitCount = rs.getInt(1);
				}
				return site;
			}
		});
		if (site.trxWaitCount > 0) {
			// Up to five waits with the longest wait_time, each left-joined to v$sessions where
			// the session's trx_id equals the waiting id, so client ip and app name are null for a
			// transaction with no matching session.
			sql = new StringBuilder("select trxwait.wait_time, trxwait.id, sess.clnt_ip, sess.appname from ").append("(select top 5 id, wait_for_id, wait_time from v$trxwait where ").append(getMppSiteFilter()).append(" order by wait_time desc) trxwait left join ").append("v$sessions sess on trxwait.id = sess.trx_id").toString();
			select(sql, new ResultSetProcessor<DatabaseSite>() {
				@Override
				public DatabaseSite process(ResultSet rs) throws SQLException {
					List<DatabaseTrxWait> trxWaitList = new ArrayList<DatabaseTrxWait>();
					DatabaseTrxWait trxWait = null;
					int index = 0;
					while (rs.next()) {
						index = 0;
						trxWait = new DatabaseTrxWait();
						trxWait.waitTime = rs.getInt(++index);
						trxWait.trxId = rs.getLong(++index);
						trxWait.clntIp = rs.getString(++index);
						trxWait.appname = rs.getString(++index);
						
						trxWaitList.add(trxWait);
					}
					
					site.trxWaitList = trxWaitList;
					return site;
				}
			});
		}
		
		// Groups locks by the blocked flag: the group with 0 fills lockUnblockedCount and the
		// group with 1 fills lockBlockedCount; other values are ignored and a missing group leaves
		// its count at its default.
		sql = new StringBuilder("select blocked, count(1) from v$lock where ").append(getMppSiteFilter()).append(" group by blocked").toString();
		select(sql, new ResultSetProcessor<DatabaseSite>() {
			@Override
			public DatabaseSite process(ResultSet rs) throws SQLException {
				while (rs.next()) {
					if (rs.getInt(1) == 0) {
						site.lockUnblockedCount = rs.getInt(2);
					} else if (1 == rs.getInt(1)) {
						site.lockBlockedCount = rs.getInt(2);
					}
				}
				return site;
			}
		});
		
		sql = new StringBuilder("select count(1) from v$danger_event where ").append(getMppSiteFilter()).toString();
		select(sql, new ResultSetProcessor<DatabaseSite>() {
			@Override
			public DatabaseSite process(ResultSet rs) throws SQLException {
				if (rs.next()) {
					site.dangerEventCount = rs.getInt(1);
				}
				return site;
			}
		});
		// Details only when the count is positive: up to five events with a non-null optime; the
		// query has no order by, so the database decides which five.
		if (site.dangerEventCount > 0) {
			sql = new StringBuilder("select top 5 optime, operation, opuser from v$danger_event where optime is not null and ").append(getMppSiteFilter()).toString();
			select(sql, new ResultSetProcessor<DatabaseSite>() {
				@Override
				public DatabaseSite process(ResultSet rs) throws SQLException {
					List<DatabaseDangerEvent> dangerEventList = new ArrayList<DatabaseDangerEvent>();
					DatabaseDangerEvent dangerEvent = null;
					int index = 0;
					while (rs.next()) {
						index = 0;
						dangerEvent = new DatabaseDangerEvent();
						dangerEvent.optime = rs.getTimestamp(++index).getTime();
						dangerEvent.operation = rs.getString(++index);
						dangerEvent.opuser = rs.getString(++index);
						
						dangerEventList.add(dangerEvent);
					}
					
					site.dangerEventList = dangerEventList;
					return site;
				}
			});
		}
		
		// Only the first task queue row is read: waiting becomes taskWaitCount and
		// average_wait_time becomes taskWaitTime.
		sql = new StringBuilder("select waiting, average_wait_time from v$task_queue where ").append(getMppSiteFilter()).toString();
		select(sql, new ResultSetProcessor<DatabaseSite>() {
			@Override
			public DatabaseSite process(ResultSet rs) throws SQLException {
				if (rs.next()) {
					site.taskWaitCount = rs.getInt(1);
					site.taskWaitTime = rs.getInt(2);
				}
				return site;
			}
		});

		// Archive status is read with arch_src first; on any exception the query is repeated
		// without that column, leaving archSrc null. Both branches assign archList, possibly
		// empty, and its size decides the archive grade and the space check below.
		try {
			sql = new StringBuilder("select arch_type, arch_src, arch_dest, arch_status from v$arch_status where ").append(getMppSiteFilter()).toString();
			select(sql, new ResultSetProcessor<DatabaseSite>() {
				@Override
				public DatabaseSite process(ResultSet rs) throws SQLException {
					List<DatabaseSite.DatabaseArch> archList = new ArrayList<DatabaseSite.DatabaseArch>();
					DatabaseSite.DatabaseArch arch = null;
					int index = 0;
					while (rs.next()) {
						index = 0;
						arch = new DatabaseSite.DatabaseArch();
						arch.archType = rs.getString(++index);
						arch.archSrc = rs.getString(++index);
						arch.archDest = rs.getString(++index);
						arch.archStatus = rs.getString(++index);
						archList.add(arch);
					}
					
					site.archList = archList;
					return site;
				}
			});
		} catch (Exception e) {
			sql = new StringBuilder("select arch_type, arch_dest, arch_status from v$arch_status where ").append(getMppSiteFilter()).toString();
			select(sql, new ResultSetProcessor<DatabaseSite>() {
				@Override
				public DatabaseSite process(ResultSet rs) throws SQLException {
					List<DatabaseSite.DatabaseArch> archList = new ArrayList<DatabaseSite.DatabaseArch>();
					DatabaseSite.DatabaseArch arch = null;
					int index = 0;
					while (rs.next()) {
						index = 0;
						arch = new DatabaseSite.DatabaseArch();
						arch.archType = rs.getString(++index);
						arch.archDest = rs.getString(++index);
						arch.archStatus = rs.getString(++index);
						archList.add(arch);
					}
					
					site.archList = archList;
					return site;
				}
			});
		}
		
		// EXPIRED_DATE - SYSDATE gives the remaining days as a number, read in column 6.
		sql = new StringBuilder("select SERIES_NO, SERVER_SERIES, EXPIRED_DATE, AUTHORIZED_CUSTOMER, AUTHORIZED_USER_NUMBER, EXPIRED_DATE - SYSDATE from V$LICENSE WHERE ").append(getMppSiteFilter()).toString();
		select(sql, new ResultSetProcessor<DatabaseSite>() {
			@Override
			public DatabaseSite process(ResultSet rs) throws SQLException {
				// Returning null is harmless because the result of select is ignored; what counts
				// is that site.license stays null, which skips the license grade later.
				if (!rs.next()) {
					return null;
				}
				
				site.license = new DatabaseLicense();
				site.license.seriesNo = rs.getString(1);
				site.license.serverSeries = rs.getString(2);
				site.license.expiredDate = CDateUtil.toDateString(rs.getDate(3));
				site.license.authorizedCustomer = rs.getString(4);
				site.license.authorizedUserNumber = rs.getLong(5);
				// The cast truncates toward zero, e.g. 30.7 remaining days becomes 30 and -0.4
				// becomes 0.
				site.license.liveDays = (int)rs.getDouble(6);
				// A null difference means no expiry date; getDouble then returned 0, so wasNull
				// must be checked right after it, and liveDays becomes Integer.MAX_VALUE, the
				// largest value the license grade can receive.
				if (rs.wasNull()) {
					site.license.liveDays = Integer.MAX_VALUE;
				}
				
				return site;
			}
		});
		
		// Host figures; cpuCount read here is passed to the worker-threads grade at the end, so
		// this query has to run before that grade is built.
		sql = new StringBuilder("select N_CPU, TOTAL_PHY_SIZE, FREE_PHY_SIZE, TOTAL_VIR_SIZE, FREE_VIR_SIZE, TOTAL_DISK_SIZE, FREE_DISK_SIZE, CPU_USER_RATE, CPU_SYSTEM_RATE, CPU_IDLE_RATE, SEND_BYTES_TOTAL, RECEIVE_BYTES_TOTAL, SEND_BYTES_PER_SECOND, RECEIVE_BYTES_PER_SECOND from V$SYSTEMINFO WHERE ").append(getMppSiteFilter()).toString();
		select(sql, new ResultSetProcessor<DatabaseSite>() {
			@Override
			public DatabaseSite process(ResultSet rs) throws SQLException {
				if (!rs.next()) {
					return null;
				}
				
				int index = 0;
				site.cpuCount = rs.getInt(++index);
				site.phyTotalSize = rs.getLong(++index);
				site.phyFreeSize = rs.getLong(++index);
				site.virTotalSize = rs.getLong(++index);
				site.virFreeSize = rs.getLong(++index);
				site.diskTotalSize = rs.getLong(++index);
				site.diskFreeSize = rs.getLong(++index);
				site.cpuUserRate = rs.getDouble(++index);
				site.cpuSystemRate = rs.getDouble(++index);
				site.cpuIdleRate = rs.getDouble(++index);
				site.sendTotalBytes = rs.getLong(++index);
				site.recieveTotalBytes = rs.getLong(++index);
				site.sendBytesPerSecond = rs.getLong(++index);
				site.recieveBytesPerSecond = rs.getLong(++index);
				
				return site;
			}
		});
		
		// Only open_count is taken; with no row openCount keeps its default.
		sql = new StringBuilder("select open_count from v$database where ").append(getMppSiteFilter()).toString();
		select(sql, new ResultSetProcessor<DatabaseSite>() {
			@Override
			public DatabaseSite process(ResultSet rs) throws SQLException {
				if (!rs.next()) {
					return site;
				}
				
				int index = 0;
				site.openCount = rs.getInt(++index);
				
				return site;
			}
		});
		
		// Working values for the two derived sections below: page_size turns page counts into
		// bytes for the I/O rates, and the three memory figures give the percentage rates.
		long datetime_diff = 0;
		long page_size = 0;
		BigDecimal memTotalBytes = null;
		BigDecimal memDbUseBytes = null;
		BigDecimal memIdleBytes = null;
		String dateTime1=null;
		String dateTime2=null;
		
		// Each row carries a cumulative counter and the server's current time to milliseconds,
		// cast to datetime(3) so the two samples can be differenced to the millisecond.
		String sql1 = new StringBuilder("select name, stat_val, to_char(cast (now() as datetime(3)), 'YYYY-MM-DD HH24:MI:SS.FF3') from v$sysstat where name in ('transaction total count', 'transaction commit count', 'transaction rollback count', "
				+ "'insert statements', 'delete statements', 'update statements', 'select statements', 'physical read count', 'physical write count', "
				+ "'total bytes received from client', 'total bytes sent to client') and ").append(getMppSiteFilter()).toString();
		SQLTable table1 = select(sql1);
		
		// The same query runs twice with a 100 ms sleep between; counter growth divided by the gap
		// between the two server timestamps gives the per-second rates below.
		final int sleepTime = 100;
		final int perSByMs = 1000;
		MiscUtil.sleep(sleepTime);
		SQLTable table2 = select(sql1);
		
		// One union of name/value pairs brings six readings in a single round trip: page size from
		// one datafile, total and active client session counts, three v$sysstat values, and total
		// and free physical memory. The loop below dispatches on the first column.
		String sql2 = new StringBuilder("select top 1 'page_size', page_size from v$datafile where \r\n").append(getMppSiteFilter()).append(" union\r\n")
						.append("select 'sess_total', count(1) from v$sessions where clnt_type != 'UNKNOWN' and \r\n").append(getMppSiteFilter()).append(" union\r\n")
						.append("select 'sess_active', count(1) from v$sessions where state = 'ACTIVE' and \r\n").append(getMppSiteFilter()).append(" union\r\n")
						.append("select name, stat_val from v$sysstat where name in ('os DM database cpu rate', 'os total cpu rate', 'bytes allocated from os') and \r\n").append(getMppSiteFilter()).append(" union\r\n")
						.append("select 'mem_total', total_phy_size from v$systeminfo where total_phy_size is not null and \r\n").append(getMppSiteFilter()).append(" union\r\n")
						.append("select 'mem_idle', free_phy_size from v$systeminfo where total_phy_size is not null and ").append(getMppSiteFilter())
						.toString();
		SQLTable table3 = select(sql2);
		// Each value is parsed from its text form with Long.valueOf or Integer.valueOf, so a text
		// that does not parse throws NumberFormatException and ends the whole method.
		for (int i = 0; i < table3.getRowCount(); i++) {
			SQLRow sqlRow3 = table3.getRow(i);
			if (sqlRow3.getValue(0).toString().equals("page_size")) {
				page_size = Long.valueOf(sqlRow3.getValue(1).toString());
			} else if(sqlRow3.getValue(0).toString().equals("sess_total")) {
				site.sessTotal = Long.valueOf(sqlRow3.getValue(1).toString());
			} else if(sqlRow3.getValue(0).toString().equals("sess_active")) {
				site.sessActive = Long.valueOf(sqlRow3.getValue(1).toString());
			} else if(sqlRow3.getValue(0).toString().equals("os DM database cpu rate")) {
				site.cpuDbUseRate = Integer.valueOf(sqlRow3.getValue(1).toString());
			} else if(sqlRow3.getValue(0).toString().equals("os total cpu rate")) {
				site.cpuTotalUseRate = Integer.valueOf(sqlRow3.getValue(1).toString());
			} else if(sqlRow3.getValue(0).toString().equals("mem_total")) {
			    memTotalBytes = new BigDecimal(Long.valueOf(sqlRow3.getValue(1).toString()));
			} else if(sqlRow3.getValue(0).toString().equals("bytes allocated from os")) {
	            memDbUseBytes = new BigDecimal(Long.valueOf(sqlRow3.getValue(1).toString()));
			} else if(sqlRow3.getValue(0).toString().equals("mem_idle")) {
			    memIdleBytes = new BigDecimal(Long.valueOf(sqlRow3.getValue(1).toString()));
			}
		}
		// Percentages of physical memory: the ratio is rounded half-up to two decimals, multiplied
		// by 100 and truncated, e.g. 2 GB of 8 GB gives 0.25 and 25, and a ratio of 0.126 rounds
		// to 0.13 and gives 13. A missing or zero total gives 0 instead of dividing.
		site.memDbUseRate = memTotalBytes == null || memTotalBytes.signum() == 0 ? 0 : (int) (memDbUseBytes.divide(memTotalBytes, 2, RoundingMode.HALF_UP).doubleValue() * 100.0);
        site.memIdleRate = memTotalBytes == null || memTotalBytes.signum() == 0 ? 0 : (int) (memIdleBytes.divide(memTotalBytes, 2, RoundingMode.HALF_UP).doubleValue() * 100.0);
		
		// Rows of the two samples are paired by position, so both must list the same counter names
		// in the same order; the name is taken from the second sample and datetime_diff is
		// recomputed per pair from the two rows' timestamps.
		for (int i = 0; i < table2.getRowCount(); i++) {
			SQLRow sqlRow1 = table1.getRow(i);
			dateTime1 = sqlRow1.getValue(2).toString();
			SQLRow sqlRow2 = table2.getRow(i);
			dateTime2 = sqlRow2.getValue(2).toString();
			datetime_diff = DateUtil.parse(dateTime2, "yyyy-MM-dd HH:mm:ss.SSS").getTime() - DateUtil.parse(dateTime1, "yyyy-MM-dd HH:mm:ss.SSS").getTime();
			
			if (sqlRow2.getValue(0).toString().equals("transaction total count")) {
				// Rate = 1000 × counter growth / elapsed ms. Example: transaction total count 1000
				// then 1050 with timestamps 100 ms apart gives 1000 × 50 / 100 = 500 per second;
				// long arithmetic drops any remainder.
				site.tps =  perSByMs * (Long.valueOf(sqlRow2.getValue(1).toString()) - Long.valueOf(sqlRow1.getValue(1).toString())) / datetime_diff;
			} else if(sqlRow2.getValue(0).toString().equals("transaction commit count")) {
				site.trxCommit =  perSByMs * (Long.valueOf(sqlRow2.getValue(1).toString()) - Long.valueOf(sqlRow1.getValue(1).toString())) / datetime_diff;
			} else if(sqlRow2.getValue(0).toString().equals("transaction rollback count")) {
				site.trxRollback =  perSByMs * (Long.valueOf(sqlRow2.getValue(1).toString()) - Long.valueOf(sqlRow1.getValue(1).toString())) / datetime_diff;
			} else if(sqlRow2.getValue(0).toString().equals("insert statements")) {
				site.ips =  perSByMs * (Long.valueOf(sqlRow2.getValue(1).toString()) - Long.valueOf(sqlRow1.getValue(1).toString())) / datetime_diff;
			} else if(sqlRow2.getValue(0).toString().equals("delete statements")) {
				site.dps =  perSByMs * (Long.valueOf(sqlRow2.getValue(1).toString()) - Long.valueOf(sqlRow1.getValue(1).toString())) / datetime_diff;
			} else if(sqlRow2.getValue(0).toString().equals("update statements")) {
				site.ups =  perSByMs * (Long.valueOf(sqlRow2.getValue(1).toString()) - Long.valueOf(sqlRow1.getValue(1).toString())) / datetime_diff;
			} else if(sqlRow2.getValue(0).toString().equals("select statements")) {
				site.qps =  perSByMs * (Long.valueOf(sqlRow2.getValue(1).toString()) - Long.valueOf(sqlRow1.getValue(1).toString())) / datetime_diff;
			} else if(sqlRow2.getValue(0).toString().equals("physical read count")) {
				// Physical reads and writes are page counts, so the growth is multiplied by
				// page_size: 20 pages of 8192 bytes over 100 ms gives 1000 × 163840 / 100 =
				// 1638400 bytes per second. Without a page_size row it stays 0, and so do fi and
				// fo.
				site.fi =  perSByMs * ((Long.valueOf(sqlRow2.getValue(1).toString()) - Long.valueOf(sqlRow1.getValue(1).toString())) * page_size) / datetime_diff;
			} else if(sqlRow2.getValue(0).toString().equals("physical write count")) {
				site.fo =  perSByMs * ((Long.valueOf(sqlRow2.getValue(1).toString()) - Long.valueOf(sqlRow1.getValue(1).toString())) * page_size) / datetime_diff;
			} else if(sqlRow2.getValue(0).toString().equals("total bytes received from client")) {
				// Network in and out use the byte counters directly, without page scaling.
				site.ni =  perSByMs * (Long.valueOf(sqlRow2.getValue(1).toString()) - Long.valueOf(sqlRow1.getValue(1).toString())) / datetime_diff;
			} else if(sqlRow2.getValue(0).toString().equals("total bytes sent to client")) {
				site.no =  perSByMs * (Long.valueOf(sqlRow2.getValue(1).toString()) - Long.valueOf(sqlRow1.getValue(1).toString())) / datetime_diff;
			}
		}
		
		// Each grade item follows one pattern: build it from a gathered value, let site.grade
		// check it, and keep it in gradeItemList only when its score is then positive.
		// ArchGradeItem receives whether any archive row was found.
		ArchGradeItem archGradeItem = new ArchGradeItem(site.archList != null && site.archList.size() > 0);
		site.grade.check(archGradeItem);
		if (archGradeItem.getScore() > 0) {
			site.gradeItemList.add(archGradeItem);
		}
		
		// The archive space limit is checked only when archives exist. Among LOCAL and REMOTE
		// rows, each arch_space_limit (column 5) is checked in turn and the loop stops at the
		// first positive score; that item is added, and if none scores, the last checked item is
		// dropped.
		if (site.archList != null && site.archList.size() > 0) {
			sql = new StringBuilder("select arch_name, arch_type, arch_is_valid, arch_dest, arch_space_limit from v$dm_arch_ini where ").append(getMppSiteFilter()).toString();
			select(sql, new ResultSetProcessor<DatabaseSite>() {
				@Override
				public DatabaseSite process(ResultSet rs) throws SQLException {
					String archType = null;
					ArchSpaceLimitGradeItem archSpaceLimitGradeItem = null;
					while (rs.next()) {
						archType = rs.getString(2);
						if (StringUtil.equals("LOCAL", archType) || StringUtil.equals("REMOTE", archType)) {
							archSpaceLimitGradeItem = new ArchSpaceLimitGradeItem(rs.getInt(5));
							site.grade.check(archSpaceLimitGradeItem);
							if (archSpaceLimitGradeItem.getScore() > 0) {
								break;
							}
						}
					}
					
					if (archSpaceLimitGradeItem != null && archSpaceLimitGradeItem.getScore() > 0) {
						site.gradeItemList.add(archSpaceLimitGradeItem);
					}
					
					return site;
				}
			});
		}
		
		// Skipped when the license query found no row.
		if (site.license != null) {
			LicenseExpGradeItem licenseExpGradeItem = new LicenseExpGradeItem(site.license.liveDays);
			site.grade.check(licenseExpGradeItem);
			if (licenseExpGradeItem.getScore() > 0) {
				site.gradeItemList.add(licenseExpGradeItem);
			}
		}
		
		// The ini-based grades use values from the v$dm_ini query; a parameter missing there
		// arrives here as 0.
		IniSortBufSizeGradeItem sortbufSizeGradeItem = new IniSortBufSizeGradeItem(site.sortBufSize);
		site.grade.check(sortbufSizeGradeItem);
		if (sortbufSizeGradeItem.getScore() > 0) {
			site.gradeItemList.add(sortbufSizeGradeItem);
		}
		
		IniTempLimitGradeItem tempLimitGradeItem = new IniTempLimitGradeItem(site.tempSpaceLimit);
		site.grade.check(tempLimitGradeItem);
		if (tempLimitGradeItem.getScore() > 0) {
			site.gradeItemList.add(tempLimitGradeItem);
		}
		
		// Worker threads are graded together with cpuCount, which is 0 if V$SYSTEMINFO had no row.
		IniWorkerThreadsGradeItem workThreadsGradeItem = new IniWorkerThreadsGradeItem(site.workerThreads, site.cpuCount);
		site.grade.check(workThreadsGradeItem);
		if (workThreadsGradeItem.getScore() > 0) {
			site.gradeItemList.add(workThreadsGradeItem);
		}
		
		DbStatusGradeItem statusGradeItem = new DbStatusGradeItem(site.status);
		site.grade.check(statusGradeItem);
		if (statusGradeItem.getScore() > 0) {
			site.gradeItemList.add(statusGradeItem);
		}
		
		return site;
	}

	/**
	 * Lists this endpoint's tablespaces by id, then fills each one's datafiles, free size and max
	 * size through getDatabaseDatafile. Returns null when no tablespace row exists.
	 */
	@Override
	public List<DatabaseTs> getDatabaseTs() {
		String sql = new StringBuilder("select page, id, name, type$, status$, max_size, total_size, file_num from sys.v$tablespace where ")
								.append(getMppSiteFilter())
							.append(" order by id asc;")
							.toString();
		
		List<DatabaseTs> tsList = select(sql, new ResultSetProcessor<List<DatabaseTs>>() {
			@Override
			public List<DatabaseTs> process(ResultSet rs) throws SQLException {
				List<DatabaseTs> tsList = new ArrayList<DatabaseTs>(2);
				
				while (rs.next()) {
					DatabaseTs ts = new DatabaseTs();
					tsList.add(ts);
					
					int index = 1;
					// page divided by 1024 gives a size unit that multiplies the page count in
					// total_size, e.g. page 8192 and total_size 1000 give 8 and 8000.
					final int pageSize = rs.getInt(index++) / 1024;
					ts.setId(rs.getInt(index++));
					ts.setName(rs.getString(index++));
					ts.setType(rs.getInt(index++));
					ts.setStatus(rs.getInt(index++));
					// max_size is stored as read here but replaced by the sum computed in
					// getDatabaseDatafile.
					ts.setMaxSize(rs.getLong(index++));
					ts.setTotalSize(rs.getLong(index++) * pageSize);
					ts.setFileNum(rs.getInt(index++));
				}
				// An empty result comes back as null, which the check below returns straight to
				// the caller.
				return tsList.size() == 0 ? null : tsList;
			}
		});
		
		if (tsList == null || tsList.size() == 0) {
			return tsList;
		}
		
		// The datafile pass first uses real_free_size; if it throws, the whole pass is redone with
		// free_size. Each tablespace gets a new dfList and new sums in the retry, so values set
		// before the failure are overwritten.
		try {
			sql = new StringBuilder("select page, group_id, id, path, status$, total_size, real_free_size, max_size, auto_extend from sys.v$datafile where ")
							.append(getMppSiteFilter())
						.append(" and group_id=?;")
						.toString();
			getDatabaseDatafile(tsList, sql);
		} catch (Exception e) {
			sql = new StringBuilder("select page, group_id, id, path, status$, total_size, free_size, max_size, auto_extend from sys.v$datafile where ")
					.append(getMppSiteFilter())
				.append(" and group_id=?;")
				.toString();
			getDatabaseDatafile(tsList, sql);
		}
		return tsList;
	}
	
	/**
	 * 为每个表空间补充数据文件列表及空闲、最大空间合计
	 */
	private void getDatabaseDatafile(List<DatabaseTs> tsList, String sql) {
		// Runs the given datafile query once per tablespace, binding the tablespace id to
		// group_id; the query must return its nine columns in the order read below.
		for (DatabaseTs ts : tsList) {
			final List<DatabaseDf> dfList = new ArrayList<DatabaseDf>();
			select(sql, new Object[]{ts.getId()}, new ResultSetProcessor<List<DatabaseDf>>() {
				@Override
				public List<DatabaseDf> process(ResultSet rs) throws SQLException {
					while (rs.next()) {
						DatabaseDf df = new DatabaseDf();
						dfList.add(df);
						
						int index = 1;
						// Same size unit as the tablespace query: total and free sizes are page
						// counts scaled by it, while max_size is stored unscaled.
						final int pageSize = rs.getInt(index++) / 1024;
						df.setGroupId(rs.getInt(index++));
						df.setId(rs.getInt(index++));
						df.setPath(rs.getString(index++));
						df.setStatus(rs.getInt(index++));
						df.setTotalSize(rs.getLong(index++) * pageSize);
						df.setFreeSize(rs.getLong(index++) * pageSize);
						df.setMaxSize(rs.getInt(index++));
						df.setAutoExtend(rs.getInt(index++));
						// The file name is the last element of path, as java.io.File splits it.
						df.setName(new File(df.getPath()).getName());
					}
					// The return value is unused; rows are collected into the captured dfList.
					return null;
				}
			});
			
			// Free size is the sum of the files' free sizes. Max size adds, per file, total size
			// divided by 1024 when auto_extend is 0 and max_size otherwise: a fixed file with
			// total 8000 adds 7 after integer division, and one with auto_extend 1 and max_size
			// 2048 adds 2048.
			long tsFreeSize = 0l;
			long tsMaxSize = 0;
			for (DatabaseDf df : dfList) {
				tsFreeSize += df.getFreeSize();
				tsMaxSize += df.getAutoExtend() == 0 ? df.getTotalSize() / 1024l : df.getMaxSize();
			}
			ts.setFreeSize(tsFreeSize);
			ts.setMaxSize(tsMaxSize);
			ts.setDfList(dfList);
		}
	}

	/**
	 * Returns null when the view has no row, otherwise two values: recent apply length per recent
	 * apply time scaled by 1000000 (5000 over 2500000 gives 2000.0), and the milliseconds between
	 * LAST_CMT_TIME and APPLY_CMT_TIME. Dividing by 1.0 first keeps the SQL division from being
	 * integer division.
	 */
	@Override
	public Object[] getRapplyStat() {
		String sql = new StringBuilder("select RECNT_APPLY_LEN/1.0/RECNT_APPLY_TIME*1000000, LAST_CMT_TIME, APPLY_CMT_TIME from v$RAPPLY_STAT where ")
						.append(getMppSiteFilter())
						.append(";")
						.toString();
		
		return select(sql, new ResultSetProcessor<Object[]>() {
			@Override
			public Object[] process(ResultSet rs) throws SQLException {
				Object[] data = null;
				if (rs.next()) {
					data = new Object[2];
					data[0] = rs.getDouble(1);
					data[1] = rs.getTimestamp(2).getTime() - rs.getTimestamp(3).getTime();
				}
				return data;
			}
		});
	}

	/**
	 * Returns null without a row, otherwise task_num as an Integer and task_mem_used as a Long in
	 * a two-element array.
	 */
	@Override
	public Object[] getRapplySys() {
		String sql = new StringBuilder("select task_num, task_mem_used from v$rapply_sys where ")
								.append(getMppSiteFilter())
								.append(";")
							.toString();
	
		return select(sql, new ResultSetProcessor<Object[]>() {
			@Override
			public Object[] process(ResultSet rs) throws SQLException {
				Object[] data = null;
				if (rs.next()) {
					data = new Object[2];
					data[0] = rs.getInt(1);
					data[1] = rs.getLong(2);
				}
				return data;
			}
		});
	}
	
	/**
	 * Maps each archive destination to recnt_send_len / recnt_send_time × 1000000, e.g. 4000 over
	 * 2000000 gives 2000.0; a zero time maps to 0 instead of dividing, and a destination listed
	 * twice keeps the last row's rate.
	 */
	@Override
	public Map<String, Double> getArchSendInfoMap() {
		String sql = new StringBuilder("select arch_dest, recnt_send_len, recnt_send_time from v$arch_send_info where ")
						.append(getMppSiteFilter())
						.append(";")
						.toString();
		
		return select(sql, new ResultSetProcessor<Map<String, Double>>() {
			@Override
			public Map<String, Double> process(ResultSet rs) throws SQLException {
				Map<String, Double> map = new HashMap<String, Double>(4);
				long recntSendLen, recntSendTime;
				while (rs.next()) {
					recntSendLen = rs.getLong(2);
					recntSendTime = rs.getLong(3);
					map.put(rs.getString(1), recntSendTime == 0 ? 0d : (recntSendLen / 1.0 / recntSendTime * 1000000));
				}
				return map;
			}
		});
	}

	/**
	 * Writes the raft term, state and switch time into the caller's site and returns that same
	 * object; switch_time is cast to datetime(0), so fractional seconds are dropped. With no row
	 * the fields keep their values.
	 */
	@Override
	public DatabaseGroupMcopySite getRaftInfo(final DatabaseGroupMcopySite site){
		String sql = new StringBuilder("select term_id, state, cast(switch_time as datetime(0))")
                        .append("from v$rlog_raft_info where ")
                        .append(getMppSiteFilter())
                        .append(";")
                        .toString();
		
		select(sql, new ResultSetProcessor<DatabaseGroupMcopySite>() {
            @Override
            public DatabaseGroupMcopySite process(ResultSet rs) throws SQLException {
                int index = 0;
                if (rs.next()) {
                    site.raftTermId = rs.getInt(++index);
		            site.raftState = rs.getString(++index);
                    site.switchTime = rs.getString(++index);
                }
                return site;
            }
        });
		
		// RAFT_SHADOW is read in its own query with exceptions swallowed, so a failure leaves
		// raftShadow unchanged; any positive value sets it true. This query has no endpoint filter
		// and only its first row is used.
		try {
		    sql = "select RAFT_SHADOW from v$rlog_raft_info";
		    select(sql, new ResultSetProcessor<DatabaseGroupMcopySite>() {
		            @Override
		            public DatabaseGroupMcopySite process(ResultSet rs) throws SQLException {
		                int index = 0;
		                if (rs.next()) {
		                    site.raftShadow = rs.getInt(++index) > 0;
		                }
		                return site;
		            }
		        });
		} catch (Exception e) {
		}
		
		return site;
	}
	
	/**
	 * Keys archive status by arch_src for LOCAL rows and by arch_dest for every other type. The
	 * query has no endpoint filter, and a repeated key keeps the last row's status.
	 */
	@Override
	public Map<String, String> getArchStatusInfoMap() {
		String sql = "select arch_type, arch_dest, arch_status, arch_src from v$arch_status;";

		return select(sql, new ResultSetProcessor<Map<String, String>>() {
			@Override
			public Map<String, String> process(ResultSet rs) throws SQLException {
				Map<String, String> map = new HashMap<String, String>(4);
				String archType;
				while (rs.next()) {
					archType = rs.getString(1);
					if (StringUtil.equals("LOCAL", archType)) {
						map.put(rs.getString(4), rs.getString(3));
					} else {
						map.put(rs.getString(2), rs.getString(3));
					}
				}
				return map;
			}
		});
	}
	
	/**
	 * Joins the watcher row to v$instance by instance name; returns null when there is no row,
	 * otherwise maps only the first row.
	 */
	@Override
	public DatabaseGroupDwSite.Watcher getWatcher() {
		String sql = new StringBuilder("select n_group, group_name, dw_type, dw_mode, auto_restart, dw_status, dw_sub_status, last_msg_time, switch_count, ctl_num, inst_num, max_conn_num from v$dmwatcher watcher left join V$instance inst on watcher.inst_name = inst.name where ")
				.append(getMppSiteFilter())
				.toString();
		
		return select(sql, new ResultSetProcessor<DatabaseGroupDwSite.Watcher>() {
			@Override
			public DatabaseGroupDwSite.Watcher process(ResultSet rs) throws SQLException {
				if (!rs.next()) {
					return null;
				}
				
				int index = 0;
				DatabaseGroupDwSite.Watcher watcher = new DatabaseGroupDwSite.Watcher();
				watcher.nGroup = rs.getInt(++index);
				watcher.groupName = rs.getString(++index);
				watcher.dwType = rs.getString(++index);
				watcher.dwMode = rs.getString(++index);
				watcher.autoRestart = rs.getInt(++index);
				watcher.dwStatus = rs.getString(++index);
				watcher.dwSubStatus = rs.getString(++index);
				watcher.lastMsgTime = rs.getString(++index);
				watcher.swithCount = rs.getInt(++index);
				watcher.ctlNum = rs.getInt(++index);
				watcher.instNum = rs.getInt(++index);
				watcher.maxConnNum = rs.getInt(++index);
				return watcher;
			}
		});
	}

	/**
	 * Client sessions, those whose clnt_type is not UNKNOWN, ordered by creation time; auto_cmt
	 * becomes true only for the exact text Y.
	 */
	@Override
	public List<DatabaseSess> getDatabaseSesss() {
		String sql = new StringBuilder("select sess_id, state, user_name, create_time, clnt_ip, clnt_type, auto_cmt from v$sessions where clnt_type != 'UNKNOWN' and ")
						.append(getMppSiteFilter())
						.append(" order by create_time")
						.toString();
		
		return select(sql, new ResultSetProcessor<List<DatabaseSess>>() {
			@Override
			public List<DatabaseSess> process(ResultSet rs) throws SQLException {
				List<DatabaseSess> sessList = new ArrayList<DatabaseSess>(16);
				
				while (rs.next()) {
					int col = 0;
					DatabaseSess sess = new DatabaseSess();
					sess.id = rs.getLong(++col);
					sess.state = rs.getString(++col);
					sess.userName = rs.getString(++col);
					sess.createTime = rs.getString(++col);
					sess.clntIp = rs.getString(++col);
					sess.clntType = rs.getString(++col);
					sess.autoCommit = rs.getString(++col).equals("Y");
					
					sessList.add(sess);
				}
				
				return sessList;
			}
		});
	}

	/**
	 * The long session id is appended directly to the SQL; the processor keeps the last matching
	 * row and returns null when none matches. Unlike the list query, this one has no endpoint
	 * filter.
	 */
	@Override
	public DatabaseSessInfo getDatabaseSessInfo(long sessId) {
		String sql = new StringBuilder("select sess_id, state, user_name, create_time, clnt_ip, clnt_type, auto_cmt, last_recv_time, last_send_time, sql_text from v$sessions where sess_id = ")
						.append(sessId)
						.toString();
		
		return select(sql, new ResultSetProcessor<DatabaseSessInfo>() {
			@Override
			public DatabaseSessInfo process(ResultSet rs) throws SQLException {
				DatabaseSessInfo sessInfo = null;
				while (rs.next()) {
					sessInfo = new DatabaseSessInfo();
					int col = 0;
					sessInfo.id = rs.getLong(++col);
					sessInfo.state = rs.getString(++col);
					sessInfo.userName = rs.getString(++col);
					sessInfo.createTime = rs.getString(++col);
					sessInfo.clntIp = rs.getString(++col);
					sessInfo.clntType = rs.getString(++col);
					sessInfo.autoCommit = rs.getString(++col).equals("Y");
					sessInfo.lastRecieveTime = rs.getString(++col);
					sessInfo.lastSendTime = rs.getString(++col);
					sessInfo.sqlText = rs.getString(++col);
				}
				
				return sessInfo;
			}
		});
	}

	/**
	 * Every parameter of this endpoint: a null value is shown as the text NULL, while name, type
	 * and description are trimmed, with null becoming empty.
	 */
	@Override
	public List<DatabaseConf> getDatabaseConfs() {
		String sql = new StringBuilder("select para_name, para_value, para_type, description from v$dm_ini where ").append(getMppSiteFilter()).toString();
		return select(sql, new ResultSetProcessor<List<DatabaseConf>>() {
			@Override
			public List<DatabaseConf> process(ResultSet rs) throws SQLException {
				List<DatabaseConf> confList = new ArrayList<DatabaseConf>(64);
				while (rs.next()) {
					DatabaseConf conf = new DatabaseConf();
					conf.name = StringUtil.trimToEmpty(rs.getString(1));
					conf.value = rs.getString(2) == null ? "NULL" : rs.getString(2);
					conf.type = StringUtil.trimToEmpty(rs.getString(3));
					conf.description = StringUtil.trimToEmpty(rs.getString(4));
					confList.add(conf);
				}
				return confList;
			}
		});
	}

	/**
	 * Builds a procedure call with the session id, e.g. sp_close_session(42), and runs it through
	 * call.
	 */
	@Override
	public void closeDatabaseSess(long sessId) {
		String sql = new StringBuilder("sp_close_session(").append(sessId).append(")").toString();
		call(sql);
	}

	/**
	 * Same pattern with SP_CANCEL_SESSION_OPERATION and the session id.
	 */
	@Override
	public void cancleDatabaseSessOperation(long sessId) {
		String sql = new StringBuilder("SP_CANCEL_SESSION_OPERATION(").append(sessId).append(")").toString();
		call(sql);
	}

	/**
	 * Picks the setter and getter by the form of value, with isLong tested first: 8192 uses the
	 * integer pair, 0.75 passes only isDouble and uses the double pair, and any other text uses
	 * the string pair. After setting, it reads the parameter back through the matching getter and
	 * returns that text, or empty when the read yields no row.
	 */
	@Override
	public String setDatabaseConf(String name, String value) {
		String sql1, sql2;
		Map<String, Object> paramMap = new HashMap<String, Object>();
		if (StringUtil.isLong(value)) {
			sql1 = "sp_set_para_value(1, ?, ?)";
			sql2 = "select sf_get_para_value(1, ?)";
		} else if (StringUtil.isDouble(value)) {
			sql1 = "sp_set_para_double_value(1, ?, ?)";
			sql2 = "select sf_get_para_double_value(1, ?)";
		} else {
			sql1 = "sp_set_para_string_value(1, ?, ?)";
			sql2 = "select sf_get_para_string_value(1, ?)";
		}
		
		// The map carries the name and the value under the keys PARANAME and VALUE for call.
		paramMap.put("PARANAME", name);
		paramMap.put("VALUE", value);
		call(sql1, paramMap);
		
		return select(sql2, new Object[]{name}, new ResultSetProcessor<String>() {
			@Override
			public String process(ResultSet rs) throws SQLException {
				String value = "";
				while (rs.next()) {
					value = rs.getString(1);
				}
				return value;
			}
		});
	}

	/**
	 * Derives per-second rates like getDatabaseSite, but summed over all v$sysstat rows whose
	 * endpoint number equals the raft_id of a raft in SP mode, with sysdate as each sample's time;
	 * then counts client sessions by state.
	 */
	@Override
	public DatabaseGroupDpcStat getDpcStat() {
		StringBuilder sqlBuilder = new StringBuilder(64);
		sqlBuilder.append("select /*+ enable_monitor(0) */ stat.name, stat.stat_val, sysdate");
		sqlBuilder.append(" from sys.v$sysstat stat, sys.dpc_bp_raft raft");
		sqlBuilder.append(" where");
		sqlBuilder.append(" sf_get_ep_seqno(stat.rowid) = raft.raft_id");
		sqlBuilder.append(" and raft.dpc_mode = 'SP'");
		sqlBuilder.append(" and stat.name in ('transaction total count', 'select statements', 'insert statements', 'delete statements', 'update statements');");

		final DatabaseGroupDpcStat stat1 = new DatabaseGroupDpcStat();
		select(sqlBuilder.toString(), new ResultSetProcessor<DatabaseGroupDpcStat>() {
			@Override
			public DatabaseGroupDpcStat process(ResultSet rs) throws SQLException {
				// Counters with the same name from several rafts are added together.
				while (rs.next()) {
					switch (rs.getString(1)) {
						case "transaction total count" :
							stat1.tps += rs.getLong(2);
							break;
						case "select statements" :
							stat1.qps += rs.getLong(2);
							break;
						case "insert statements" :
							stat1.ips += rs.getLong(2);
							break;
						case "delete statements" :
							stat1.dps += rs.getLong(2);
							break;
						case "update statements" :
							stat1.ups += rs.getLong(2);
							break;
					}
					// ts is overwritten by every row, so it holds the sysdate of the last row
					// read; with no rows it stays at its default.
					stat1.ts = rs.getTimestamp(3).getTime();
				}
				return null;
			}
		});
		
		final int sleepTime = 100;
		final int perSByMs = 1000;
		MiscUtil.sleep(sleepTime);
		
		final DatabaseGroupDpcStat stat2 = new DatabaseGroupDpcStat();
		select(sqlBuilder.toString(), new ResultSetProcessor<DatabaseGroupDpcStat>() {
			@Override
			public DatabaseGroupDpcStat process(ResultSet rs) throws SQLException {
				while (rs.next()) {
					switch (rs.getString(1)) {
						case "transaction total count" :
							stat2.tps += rs.getLong(2);
							break;
						case "select statements" :
							stat2.qps += rs.getLong(2);
							break;
						case "insert statements" :
							stat2.ips += rs.getLong(2);
							break;
						case "delete statements" :
							stat2.dps += rs.getLong(2);
							break;
						case "update statements" :
							stat2.ups += rs.getLong(2);
							break;
					}
					stat2.ts = rs.getTimestamp(3).getTime();
				}
				return null;
			}
		});

		final DatabaseGroupDpcStat stat = new DatabaseGroupDpcStat();
		// tsDiff is the gap in ms between the two samples' times; equal times give rates of 0.
		// Example: transactions summing to 2000 then 2030 with 100 ms between the times give 1000
		// × 30 / 100 = 300.
		long tsDiff = stat2.ts - stat1.ts;
		stat.ts = stat2.ts;
		stat.tps = tsDiff == 0 ? 0 : perSByMs * (stat2.getTps() - stat1.getTps()) / tsDiff;
		stat.qps = tsDiff == 0 ? 0 : perSByMs * (stat2.getQps() - stat1.getQps()) / tsDiff;
		stat.ips = tsDiff == 0 ? 0 : perSByMs * (stat2.getIps() - stat1.getIps()) / tsDiff;
		stat.ups = tsDiff == 0 ? 0 : perSByMs * (stat2.getUps() - stat1.getUps()) / tsDiff;
		stat.dps = tsDiff == 0 ? 0 : perSByMs * (stat2.getDps() - stat1.getDps()) / tsDiff;
		
		sqlBuilder = new StringBuilder(64);
		sqlBuilder.append("select /*+ enable_monitor(0) */ state, count(1)");
		sqlBuilder.append(" from sys.v$sessions");
		sqlBuilder.append(" where");
		sqlBuilder.append(" clnt_type != 'UNKNOWN'");
		sqlBuilder.append(" group by state;");
		
		// Each state group adds to sessTotal; ACTIVE and PENDING groups also add to their own
		// counters. This query has no endpoint filter.
		select(sqlBuilder.toString(), new ResultSetProcessor<DatabaseGroupDpcStat>() {
			@Override
			public DatabaseGroupDpcStat process(ResultSet rs) throws SQLException {
				while (rs.next()) {
					stat.sessTotal += rs.getLong(2);
					
					if (StringUtil.equals(rs.getString(1), "ACTIVE")) {
						stat.sessActive += rs.getLong(2);
					}
					
					if (StringUtil.equals(rs.getString(1), "PENDING")) {
						stat.sessionPendingCount += rs.getLong(2);
					}
				}
				return null;
			}
		});
		
		return stat;
	}

	/**
	 * Left-joins this endpoint's v$instance row to dpc_instance by name and returns dpc_mode; null
	 * when there is no row, and also when no dpc_instance entry matches.
	 */
	@Override
	public String getDpcMode() {
		StringBuilder sqlBuilder = new StringBuilder(64);
		sqlBuilder.append("select /*+ enable_monitor(0) */ dpc_inst.dpc_mode");
		sqlBuilder.append(" from V$instance inst left join dpc_instance dpc_inst on dpc_inst.name = inst.name where sf_get_ep_seqno(inst.rowid) = sf_get_self_ep_seqno();");

		return select(sqlBuilder.toString(), new ResultSetProcessor<String>() {
			@Override
			public String process(ResultSet rs) throws SQLException {
				if (rs.next()) {
					return rs.getString(1);
				}
				
				return null;
			}
		});
	}
	
	/**
	 * One site per dpc_instance row, left-joined to v$instance by name, with svrVersion trimmed of
	 * trailing line separators.
	 */
	@Override
	public List<DatabaseGroupDpcSite> getDpcSites(int prop) {
		StringBuilder sqlBuilder = new StringBuilder(64);
		sqlBuilder.append("select /*+ enable_monitor(0) */ dpc_inst.name, dpc_inst.raft_id, dpc_inst.ip_external, dpc_inst.inst_port, dpc_inst.dpc_mode, dpc_inst.status, dpc_inst.sys_mode, dpc_inst.sys_status, inst.name, to_char(inst.start_time, 'YYYY-MM-DD HH24:MI:SS'), inst.svr_version, inst.db_version");
		sqlBuilder.append(" from dpc_instance dpc_inst left join V$instance inst on dpc_inst.name = inst.name ");
		
		final List<DatabaseGroupDpcSite> siteList = new ArrayList<DatabaseGroupDpcSite>(16);
		select(sqlBuilder.toString(), new ResultSetProcessor<List<DatabaseGroupDpcSite>>() {
			@Override
			public List<DatabaseGroupDpcSite> process(ResultSet rs) throws SQLException {
				DatabaseGroupDpcSite site = null;
				int index = 0;
				while (rs.next()) {
					site = new DatabaseGroupDpcSite();
					index = 0;
					site.instanceName = rs.getString(++index);
					site.raftId = rs.getInt(++index);
					site.ip = rs.getString(++index);
					site.port = rs.getString(++index);
					site.dpcMode = rs.getString(++index);
					site.raftStatus = rs.getInt(++index);
					site.mode = rs.getString(++index);
					site.dpcInstStatus = rs.getInt(++index);
					// connStatus is 1 when the join found a v$instance name for the entry and 2
					// when it found none.
					site.connStatus = rs.getString(++index) != null ? 1 : 2;
					site.startTime = rs.getString(++index);
					site.svrVersion = StringUtil.trimRightLineSeparator(rs.getString(++index));
					site.dbVersion = rs.getString(++index);
					siteList.add(site);
				}
				
				return null;
			}
		});
		
		if (siteList.size() != 0 && prop != 1) {
			return siteList;
		}
		
		return siteList;
	}
	
	/**
	 * Lists rafts whose dpc_mode is not SP, the opposite set to the one getDpcStat sums, with id,
	 * mode, name and validity flag.
	 */
	@Override
	public List<DatabaseGroupDpcRaft> getDpcRafts() {
		String sql = "select /*+ enable_monitor(0) */ raft_id, dpc_mode, name, is_valid from dpc_bp_raft where dpc_mode != 'SP'";
		
		return select(sql, new ResultSetProcessor<List<DatabaseGroupDpcRaft>>() {
			@Override
			public List<DatabaseGroupDpcRaft> process(ResultSet rs) throws SQLException {
				List<DatabaseGroupDpcRaft> raftList = new ArrayList<DatabaseGroupDpcRaft>(4);
				DatabaseGroupDpcRaft raft = null;
				int index = 0;
				while (rs.next()) {
					index = 0;
					raft = new DatabaseGroupDpcRaft();
					raft.raftId = rs.getInt(++index);
					raft.dpcMode = rs.getString(++index);
					raft.name = rs.getString(++index);
					raft.isValid = rs.getInt(++index);
					raftList.add(raft);
				}
				
				return raftList;
			}
		});
	}

	/**
	 * Builds tasks in three passes keyed by session id: the first query creates one task per
	 * ACTIVE or PENDING client session with its pool size as memory, the second adds the sizes of
	 * pools linked through v$vms, and the third sets task counts. Rows of the later passes whose
	 * session id is not in the map are skipped.
	 */
	@Override
	public List<DatabaseGroupDpcTask> getDpcTasks() {
		StringBuilder sql = new StringBuilder(64);
		// inst_name is the INSTANCE_NAME parameter value on every row, so all sessions join to the
		// same dpc_instance entry for ip and port; task_time_used is the seconds from
		// last_recv_time to sysdate.
		sql.append("select /*+ enable_monitor(0) */ \r\n")
		.append("        dpc_inst.ip_external," + 
		        "        dpc_inst.inst_port,")
		.append("        sess.inst_name,")
		.append("        sess.sess_id   ,\r\n")
			    .append("        sess.sess_seq  ,\r\n")
			    .append("        sess.sql_text  ,\r\n")
			    .append("        sess.state     ,\r\n")
			    .append("        sess.user_name ,\r\n")
			    .append("        sess.clnt_host ,\r\n")
			    .append("        sess.clnt_ip   ,\r\n")
			    .append("        pool.total_size,\r\n")
			    .append("        datediff(S, sess.last_recv_time, sysdate) task_time_used\r\n")
			    .append("        from\r\n")
			    .append("        (select sf_get_para_string_value(1, 'INSTANCE_NAME') as inst_name, sess_id, sess_seq, sql_text, state, user_name, clnt_host, clnt_ip, clnt_type, last_recv_time, vpooladdr from v$sessions) sess  ")
			    .append("      left join dpc_instance dpc_inst on sess.inst_name = dpc_inst.name\r\n")
			    .append("        left join v$mem_pool pool\r\non")
			    .append("\r\n")
			    .append("        sess.vpooladdr = pool.addr\r\n")
			    .append("where\r\n")
			    .append("        sess.clnt_type != 'UNKNOWN'\r\n")
			    .append("    and sess.state in ('ACTIVE', 'PENDING');");
		
		final Map<Long, DatabaseGroupDpcTask> taskMap = select(sql.toString(), new ResultSetProcessor<Map<Long, DatabaseGroupDpcTask>>() {
			@Override
			public Map<Long, DatabaseGroupDpcTask> process(ResultSet rs) throws SQLException {
				Map<Long, DatabaseGroupDpcTask> taskMap = new HashMap<Long, DatabaseGroupDpcTask>(4);
				while (rs.next()) {
					int index = 0;
					DatabaseGroupDpcTask task = new DatabaseGroupDpcTask();
					task.ip = rs.getString(++index);
					task.port = rs.getString(++index);
					task.instName = rs.getString(++index);
					task.id = rs.getLong(++index);
					task.sessSeq = rs.getInt(++index);
					task.sqlText = rs.getString(++index);
					task.state = rs.getString(++index);
					task.userName = rs.getString(++index);
					task.clntHost = rs.getString(++index);
					task.clntIp = rs.getString(++index);
					task.memory = rs.getLong(++index);
					task.timeUsed = rs.getLong(++index);
					// A repeated session id keeps the last row's task.
					taskMap.put(task.id, task);
				}
				
				return taskMap;
			}
		});
		
		sql = new StringBuilder(64);
		sql.append("select /*+ enable_monitor(0) */ \r\n")
			.append("        sess.sess_id, vpool.total_size\r\n")
			.append("from\r\n")
			.append("        v$sessions sess\r\n")
			.append("left join v$vms vms\r\n")
			.append("on\r\n")
			.append("        sess.sess_id = vms.sess_id\r\n")
			.append("left join v$mem_pool vpool\r\n")
			.append("on\r\n")
			.append("        vms.mem_addr = vpool.addr\r\n")
			.append("where\r\n")
			.append("        sess.clnt_type != 'UNKNOWN'\r\n")
			.append("    and sess.state in ('ACTIVE', 'PENDING');");
		
		select(sql.toString(), new ResultSetProcessor<Map<Long, DatabaseGroupDpcTask>>() {
			@Override
			public Map<Long, DatabaseGroupDpcTask> process(ResultSet rs) throws SQLException {
				while (rs.next()) {
					int index;
					
					index = 0;
					DatabaseGroupDpcTask task = taskMap.get(rs.getLong(++index));
					if (task == null) {
						continue;
					}
					
					// getLong returns 0 for SQL NULL, so a session without a v$vms pool adds
					// nothing; a pool of 1048576 plus two vms rows of 524288 each gives 2097152.
					task.memory += rs.getLong(++index);
				}
				
				return taskMap;
			}
		});
		
		sql = new StringBuilder(64);
		// For each session, takes its highest exec_id in v$dpc_stask_thrd and counts that
		// execution's threads in total and those with is_over = 'Y', e.g. 8 threads of which 5
		// finished give taskTotal 8 and taskOver 5. Sessions without threads are removed by
		// sess_id is not null and keep their counts at default.
		sql.append("select /*+ enable_monitor(0) */ \r\n")
			.append("        task_group.sess_id,\r\n")
			.append("        (\r\n")
			.append("                select\r\n")
			.append("                        count(1)\r\n")
			.append("                from\r\n")
			.append("                        v$dpc_stask_thrd task\r\n")
			.append("                where\r\n")
			.append("                        task.sess_id = task_group.sess_id\r\n")
			.append("                    and task.exec_id = task_group.max_exec_id\r\n")
			.append("        )\r\n")
			.append("        task_total,\r\n")
			.append("        (\r\n")
			.append("                select\r\n")
			.append("                        count(1)\r\n")
			.append("                from\r\n")
			.append("                        v$dpc_stask_thrd task\r\n")
			.append("                where\r\n")
			.append("                        task.sess_id = task_group.sess_id\r\n")
			.append("                    and task.exec_id = task_group.max_exec_id\r\n")
			.append("                    and is_over = 'Y'\r\n")
			.append("        )\r\n")
			.append("        task_over\r\n")
			.append("from\r\n")
			.append("        (\r\n")
			.append("                select\r\n")
			.append("                        sess_id,\r\n")
			.append("                        max(exec_id) as max_exec_id\r\n")
			.append("                from\r\n")
			.append("                        (\r\n")
			.append("                                select\r\n")
			.append("                                        task.sess_id as sess_id,\r\n")
			.append("                                        task.exec_id as exec_id\r\n")
			.append("                                from\r\n")
			.append("                                        v$sessions sess\r\n")
			.append("                                left join v$dpc_stask_thrd task\r\n")
			.append("                                on\r\n")
			.append("                                        sess.sess_id = task.sess_id\r\n")
			.append("                                where\r\n")
			.append("                                        sess.clnt_type != 'UNKNOWN'\r\n")
			.append("                                    and sess.state in ('ACTIVE', 'PENDING')\r\n")
			.append("                        )\r\n")
			.append(" where sess_id is not null group by\r\n")
			.append("                        sess_id\r\n")
			.append("        )\r\n")
			.append("        task_group;");
		
		select(sql.toString(), new ResultSetProcessor<Map<Long, DatabaseGroupDpcTask>>() {
			@Override
			public Map<Long, DatabaseGroupDpcTask> process(ResultSet rs) throws SQLException {
				while (rs.next()) {
					int index;
					
					index = 0;
					DatabaseGroupDpcTask task = taskMap.get(rs.getLong(++index));
					if (task == null) {
						continue;
					}
					
					task.taskTotal = rs.getLong(++index);
					task.taskOver = rs.getLong(++index);
				}
				
				return taskMap;
			}
		});
		
		// The list follows HashMap iteration order, not any SQL order.
		return new ArrayList<DatabaseGroupDpcTask>(taskMap.values());
	}

	/**
	 * Client sessions joined to dpc_instance for ip, port and dpc_mode; inst_name is the
	 * INSTANCE_NAME parameter on every row. Unlike getDatabaseSesss, auto_cmt is read with
	 * getBoolean and v$sessions has no endpoint filter.
	 */
	@Override
	public List<DatabaseGroupDpcSess> getDpcSesss() {
		StringBuilder sqlBuilder = new StringBuilder(64);
		sqlBuilder.append(" select /*+ enable_monitor(0) */ dpc_inst.ip_external, dpc_inst.inst_port, dpc_inst.dpc_mode, sess.inst_name, sess.sess_id, sess.state, sess.user_name, sess.create_time, sess.clnt_ip, sess.clnt_type, sess.auto_cmt from");
		sqlBuilder.append("(select sf_get_para_string_value(1, 'INSTANCE_NAME') as inst_name, sess_id, state, user_name, create_time, clnt_ip, clnt_type, auto_cmt from v$sessions) sess");
		sqlBuilder.append(" left join");
		sqlBuilder.append(" dpc_instance dpc_inst");
		sqlBuilder.append(" on sess.inst_name = dpc_inst.name");
		sqlBuilder.append(" where clnt_type != 'UNKNOWN'");
		
		return select(sqlBuilder.toString(), new ResultSetProcessor<List<DatabaseGroupDpcSess>>() {
			@Override
			public List<DatabaseGroupDpcSess> process(ResultSet rs) throws SQLException {
				List<DatabaseGroupDpcSess> sessList = new ArrayList<DatabaseGroupDpcSess>(8);
				DatabaseGroupDpcSess sess = null;
				int index = 0;
				while (rs.next()) {
					sess = new DatabaseGroupDpcSess();
					index = 0;
					sess.ip = rs.getString(++index);
					sess.port = rs.getString(++index);
					sess.dpcMode = rs.getString(++index);
					sess.instName = rs.getString(++index);
					sess.id = rs.getLong(++index);
					sess.state = rs.getString(++index);
					sess.userName = rs.getString(++index);
					sess.createTime = rs.getString(++index);
					sess.clntIp = rs.getString(++index);
					sess.clntType = rs.getString(++index);
					sess.autoCommit = rs.getBoolean(++index);
					sessList.add(sess);
				}
				return sessList;
			}
		});
	}
	
	/**
	 * Client sessions left-joined to this endpoint's MAL entries by instance name for host and
	 * port; a session with no matching entry is kept, with host and port null. auto_cmt is read
	 * with getBoolean.
	 */
	@Override
	public List<DatabaseGroupMppSess> getMppSesss() {
		StringBuilder sqlBuilder = new StringBuilder(64);
		sqlBuilder.append(" select mal.inst_host, mal.inst_port, sess.inst_name, sess.sess_id, sess.state, sess.user_name, sess.create_time, sess.clnt_ip, sess.clnt_type, sess.auto_cmt from");
		sqlBuilder.append("(select sf_get_para_string_value(1, 'INSTANCE_NAME') as inst_name, sess_id, state, user_name, create_time, clnt_ip, clnt_type, auto_cmt from v$sessions) sess");
		sqlBuilder.append(" left join ");
		sqlBuilder.append("(select mal_inst_name as inst_name, mal_inst_host as inst_host, mal_inst_port as inst_port from v$dm_mal_ini where sf_get_ep_seqno(rowid) = sf_get_self_ep_seqno()) mal");
		sqlBuilder.append(" on sess.inst_name = mal.inst_name");
		sqlBuilder.append(" where clnt_type != 'UNKNOWN'");
		
		return select(sqlBuilder.toString(), new ResultSetProcessor<List<DatabaseGroupMppSess>>() {
			@Override
			public List<DatabaseGroupMppSess> process(ResultSet rs) throws SQLException {
				List<DatabaseGroupMppSess> sessList = new ArrayList<DatabaseGroupMppSess>(8);
				DatabaseGroupMppSess sess = null;
				int index = 0;
				while (rs.next()) {
					sess = new DatabaseGroupMppSess();
					index = 0;
					sess.ip = rs.getString(++index);
					sess.port = rs.getString(++index);
					sess.instName = rs.getString(++index);
					sess.id = rs.getLong(++index);
					sess.state = rs.getString(++index);
					sess.userName = rs.getString(++index);
					sess.createTime = rs.getString(++index);
					sess.clntIp = rs.getString(++index);
					sess.clntType = rs.getString(++index);
					sess.autoCommit = rs.getBoolean(++index);
					sessList.add(sess);
				}
				return sessList;
			}
		});
	}
	
	/**
	 * Each v$instance row left-joined to its MAL host and port; every site names itself as
	 * primaryInstName and is marked connStatus 1.
	 */
	@Override
	public List<DatabaseGroupMppSite> getMppSites() {
		StringBuilder sqlBuilder = new StringBuilder(64);
		sqlBuilder.append("select inst.name, mal.inst_host, mal.inst_port, inst.mode$, inst.status$, inst.svr_version, inst.db_version, to_char(inst.start_time, 'YYYY-MM-DD HH24:MI:SS') ");
		sqlBuilder.append(" from v$instance inst left join");
		sqlBuilder.append(" (select mal_inst_name as inst_name, mal_inst_host as inst_host, mal_inst_port as inst_port from v$dm_mal_ini where sf_get_ep_seqno(rowid) = sf_get_self_ep_seqno()) mal");
		sqlBuilder.append(" on inst.name = mal.inst_name");

		return select(sqlBuilder.toString(), new ResultSetProcessor<List<DatabaseGroupMppSite>>() {
			@Override
			public List<DatabaseGroupMppSite> process(ResultSet rs) throws SQLException {
				List<DatabaseGroupMppSite> siteList = new ArrayList<DatabaseGroupMppSite>();
				DatabaseGroupMppSite site = null;
				int index = 0;
				while (rs.next()) {
					site = new DatabaseGroupMppSite();
					index = 0;
					site.instanceName = rs.getString(++index);
					site.primaryInstName = site.instanceName;
					site.ip = rs.getString(++index);
					site.port = rs.getString(++index);
					site.mode = rs.getString(++index);
					site.status = rs.getString(++index);
					site.svrVersion = StringUtil.trimRightLineSeparator(rs.getString(++index));
					site.dbVersion = rs.getString(++index);
					site.startTime = rs.getString(++index);
					site.connStatus = 1;
					siteList.add(site);
				}
				
				return siteList;
			}
		});
	}
	
	/**
	 * One row per endpoint of v$dsc_ep_info, left-joined to MAL configuration by name and to LOCAL
	 * or REMOTE archive rows whose source is that endpoint, so an endpoint with several such
	 * archives yields one site per archive.
	 */
	@Override
	public List<DatabaseGroupDscSite> getDscSites() {
		String sql = new StringBuilder("select info.ep_name, info.ep_seqno, info.ep_mode, mal.mal_inst_host, mal.mal_inst_port, arch.arch_type, arch.arch_status, arch.arch_dest from ")
						.append("v$dsc_ep_info info left join v$dm_mal_ini mal on info.ep_name = mal.mal_inst_name left join v$arch_status arch on arch.arch_type in ('LOCAL', 'REMOTE') and info.ep_name = arch.arch_src")
						.toString();
		return select(sql, new ResultSetProcessor<List<DatabaseGroupDscSite>>() {
			@Override
			public List<DatabaseGroupDscSite> process(ResultSet rs) throws SQLException {
				List<DatabaseGroupDscSite> siteList = new ArrayList<DatabaseGroupDscSite>(4);
				DatabaseGroupDscSite site = null;
				int index = 0;
				while (rs.next()) {
					index = 0;
					site = new DatabaseGroupDscSite();
					site.instanceName = rs.getString(++index);
					site.epSeqNo = rs.getInt(++index);
					site.epMode = rs.getString(++index);
					site.ip = rs.getString(++index);
					site.port = rs.getString(++index);
					site.archType = rs.getString(++index);
					site.archStatus = rs.getString(++index);
					site.archDest = rs.getString(++index);
					siteList.add(site);
				}
				return siteList;
			}
		});
	}
	
	/**
	 * Joins this endpoint's archive rows other than REMOTE to MAL entries named by the archive
	 * destination, or by the source for LOCAL rows, then to v$instance for mode, status and
	 * versions. Ordering by mode with nulls last puts rows that found a v$instance entry first.
	 */
	@Override
	public List<DatabaseGroupDwSite> getDwSites() {
		String sql = new StringBuilder("select\r\n")
				.append("        mal.inst_name       ,\r\n")
				.append("        mal.inst_host   ,\r\n")
				.append("        mal.inst_port   ,\r\n")
				.append("        mal.arch_type,\r\n")
				.append("        mal.arch_status,\r\n")
				.append("        mal.arch_dest,\r\n")
				.append("        inst.mode$      ,\r\n")
				.append("        inst.status$    ,\r\n")
				.append("        inst.svr_version,\r\n")
				.append("        inst.db_version ,\r\n")
				.append("        to_char(inst.start_time, 'YYYY-MM-DD HH24:MI:SS')\r\n")
				.append("from\r\n")
				.append("        (\r\n")
				.append("                select\r\n")
				.append("                        mal_inst_name as inst_name,\r\n")
				.append("                        mal_inst_host as inst_host,\r\n")
				.append("                        mal_inst_port as inst_port,\r\n")
				.append("                        arch_type ,\r\n")
				.append("                        arch_status,\r\n")
				.append("                        arch_dest\r\n")
				.append("                from\r\n")
				.append("                        ((select arch_type, arch_status, arch_dest, arch_src from v$arch_status where sf_get_ep_seqno(rowid) = sf_get_self_ep_seqno() and arch_type != 'REMOTE')\r\n")
				.append("                         left join \r\n")
				.append("                        (select mal_inst_name, mal_inst_host, mal_inst_port from v$dm_mal_ini where sf_get_ep_seqno(rowid) = sf_get_self_ep_seqno()) \r\n")
				.append("                          on (mal_inst_name = arch_dest or (mal_inst_name = arch_src and arch_type = 'LOCAL')))\r\n")
				.append("        )\r\n")
				.append("        mal\r\n")
				.append("left join \r\n")
				.append("(select name, mode$, status$, svr_version, db_version, start_time from v$instance where sf_get_ep_seqno(rowid) = sf_get_self_ep_seqno()) inst\r\n")
				.append("on\r\n")
				.append("        inst.name = mal.inst_name\r\n")
				.append("order by\r\n")
				.append("        inst.mode$ nulls last;")
				.toString();
		
		// If the main query throws for any reason, the catch rebuilds the list from two simpler
		// queries that use the inst_name and inst_ip column names.
		try {
			return select(sql, new ResultSetProcessor<List<DatabaseGroupDwSite>>() {
				@Override
				public List<DatabaseGroupDwSite> process(ResultSet rs) throws SQLException {
					List<DatabaseGroupDwSite> siteList = new ArrayList<DatabaseGroupDwSite>(4);
					DatabaseGroupDwSite site = null;
					int index = 0;
					String primaryName = null;
					while (rs.next()) {
						site = new DatabaseGroupDwSite();
						index = 0;
						site.instanceName = rs.getString(++index);
						// Rows with an empty instance name, where no MAL entry matched, are
						// skipped before any other column is read.
						if (CStringUtil.isEmpty(site.instanceName)) {
							continue;
						}
						site.ip = rs.getString(++index);
						site.port = rs.getString(++index);
						site.archType = rs.getString(++index);
						site.archStatus = rs.getString(++index);
						site.archDest = rs.getString(++index);
						site.mode = rs.getString(++index);
						site.status = rs.getString(++index);
						site.svrVersion = StringUtil.trimRightLineSeparator(rs.getString(++index));
						site.dbVersion = rs.getString(++index);
						site.startTime = rs.getString(++index);
						siteList.add(site);
						
						// A row with a mode sets itself as primary and becomes the primary for the
						// rows after it; rows without mode inherit the last one seen. Example: A
						// with a mode, then B and C without, gives B and C primaryInstName A.
						if (StringUtil.isNotEmpty(site.mode)) {
							site.primaryInstName = site.instanceName;
							primaryName = site.instanceName;
						} else {
							if (StringUtil.isNotEmpty(primaryName)) {
								site.primaryInstName = primaryName;
							}
						}
					}
					return siteList;
				}
			});
		} catch (Exception e) {
			// Archive rows other than REMOTE joined to MAL only by destination, ordered with null
			// inst_name first, so rows without a MAL match come first.
			sql = new StringBuilder()
					.append("select\r\n")
					.append("                        inst_name as inst_name,\r\n")
					.append("                        inst_ip as inst_host,\r\n")
					.append("                        inst_port as inst_port,\r\n")
					.append("                        arch_type ,\r\n")
					.append("                        arch_status,\r\n")
					.append("                        arch_dest\r\n")
					.append("                from\r\n")
					.append("                        ((select arch_type, arch_status, arch_dest from v$arch_status where sf_get_ep_seqno(rowid) = sf_get_self_ep_seqno() and arch_type != 'REMOTE')\r\n")
					.append("                         left join \r\n")
					.append("                        (select inst_name, inst_ip, inst_port from v$dm_mal_ini where sf_get_ep_seqno(rowid) = sf_get_self_ep_seqno()) \r\n")
					.append("                          on (inst_name = arch_dest)) order by inst_name nulls first")
					.toString();
			List<DatabaseGroupDwSite> siteList = select(sql, new ResultSetProcessor<List<DatabaseGroupDwSite>>() {
				@Override
				public List<DatabaseGroupDwSite> process(ResultSet rs) throws SQLException {
					List<DatabaseGroupDwSite> siteList = new ArrayList<DatabaseGroupDwSite>(4);
					DatabaseGroupDwSite site = null;
					int index = 0;
					String primaryName = null;
					while (rs.next()) {
						site = new DatabaseGroupDwSite();
						index = 0;
						site.instanceName = rs.getString(++index);
						site.ip = rs.getString(++index);
						site.port = rs.getString(++index);
						site.archType = rs.getString(++index);
						site.archStatus = rs.getString(++index);
						site.archDest = rs.getString(++index);
						siteList.add(site);
						
						// An empty name sets primaryInstName and primaryName to the empty string,
						// and every later named row copies it; rows read before any unnamed row
						// keep primaryInstName null. The loop at the end rewrites every non-null
						// value.
						if (StringUtil.isEmpty(site.instanceName)) {
							site.primaryInstName = "";
							primaryName = "";
						} else {
							if (primaryName != null) {
								site.primaryInstName = primaryName;
							}
						}
					}
					return siteList;
				}
			});
			
			sql = new StringBuilder()
					.append("select\r\n")
					.append("        mal.inst_name       ,\r\n")
					.append("        mal.inst_ip   ,\r\n")
					.append("        mal.inst_port   ,\r\n")
					.append("        inst.mode$      ,\r\n")
					.append("        inst.status$    ,\r\n")
					.append("        inst.svr_version,\r\n")
					.append("        inst.db_version ,\r\n")
					.append("        to_char(inst.start_time, 'YYYY-MM-DD HH24:MI:SS')\r\n")
					.append("from\r\n")
					.append("(select name, mode$, status$, svr_version, db_version, start_time from v$instance where sf_get_ep_seqno(rowid) = sf_get_self_ep_seqno()) inst\r\n")
					.append("left join (select inst_name, inst_ip, inst_port from v$dm_mal_ini where sf_get_ep_seqno(rowid) = sf_get_self_ep_seqno()) mal on inst.name =  mal.inst_name")
					.toString();
			// Reads this endpoint's instance joined to its MAL entry and keeps only the first row;
			// at least one row is required, as get(0) on an empty list throws
			// IndexOutOfBoundsException.
			DatabaseGroupDwSite localSite = select(sql, new ResultSetProcessor<List<DatabaseGroupDwSite>>() {
				@Override
				public List<DatabaseGroupDwSite> process(ResultSet rs) throws SQLException {
					List<DatabaseGroupDwSite> siteList = new ArrayList<DatabaseGroupDwSite>(4);
					DatabaseGroupDwSite site = null;
					int index = 0;
					while (rs.next()) {
						site = new DatabaseGroupDwSite();
						index = 0;
						site.instanceName = rs.getString(++index);
						site.ip = rs.getString(++index);
						site.port = rs.getString(++index);
						site.mode = rs.getString(++index);
						site.status = rs.getString(++index);
						site.svrVersion = StringUtil.trimRightLineSeparator(rs.getString(++index));
						site.dbVersion = rs.getString(++index);
						site.startTime = rs.getString(++index);
						siteList.add(site);
					}
					return siteList;
				}
			}).get(0);
			
			// LOCAL rows take the local instance's name, ip and port, and every row whose
			// primaryInstName was set, meaning the unnamed rows and the named rows after them, now
			// names the local instance as primary.
			for (DatabaseGroupDwSite site : siteList) {
				if (StringUtil.equals("LOCAL", site.archType)) {
					site.instanceName = localSite.instanceName;
					site.ip = localSite.ip;
					site.port = localSite.port;
				}
				if (site.primaryInstName != null) {
					site.primaryInstName = localSite.instanceName;
				}
			}
			
			return siteList;
		}
	}
}

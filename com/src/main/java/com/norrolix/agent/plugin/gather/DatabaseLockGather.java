/*
 * Collects lock statistics from v$lock for every database entry marked as a database. For each one
 * it opens a single connection and counts locks by type. It then loads every blocked lock row into
 * a DatabaseLock and counts the blocked locks by type, packing totals, blocked counts and rows
 * into one DatabaseLockStat. A failure on one database is reported and skipped, and when no
 * database yields a record the result is null.
 */
package com.norrolix.agent.plugin.gather;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseLock;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseLockStat;
import com.norrolix.agent.shared.Freq;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.util.MiscUtil;

import dm.jdbc.util.StringUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class DatabaseLockGather extends BaseDatabaseGather<List<DatabaseLockStat>> {

	@Override
	protected Freq getGatherFreq() {
		return Agent.config.gather_db_lock_freq.value;
	}

	@Override
	protected List<DatabaseLockStat> doGatherData() throws Exception {
		if (dbList == null || dbList.isEmpty()) {
			return null;
		}

		DatabaseLockStat lcokStat = null;
		List<DatabaseLockStat> dbEventStatList = new ArrayList<>();
		for (GatherDatabase db : dbList) {
			if (!db.isDb()) {
				continue;
			}

			try {
				lcokStat = getDatabaseLock(db);
				if (lcokStat != null) {
					dbEventStatList.add(lcokStat);
				}
			} catch (Throwable e) {
				printGatherDataException(e, db);
			}
		}
		return dbEventStatList.isEmpty() ? null : dbEventStatList;
	}

	/**
	 * 获取锁统计
	 */
	private DatabaseLockStat getDatabaseLock(GatherDatabase db) throws SQLException {
		Connection conn = null;
		Statement stmt = null;
		try {
			conn = getConnection(db);

			List<DatabaseLock> lockList = new ArrayList<>();
			// One timestamp is shared by the record and by each lock row it holds.
			final long ts = System.currentTimeMillis();
			long tidLockTotalCount = 0;
			long objectLockTotalCount = 0;
			long tidLockBlockedCount = 0;
			long objectLockBlockedCount = 0;
			
			// Counts are grouped by ltype and only TID and OBJECT rows are kept, e.g. rows TID 12
			// and OBJECT 4 set the totals to 12 and 4; any other type is ignored, and a type
			// absent from the result keeps a total of zero.
			String sql = new StringBuilder("select ltype, count(1) from v$lock where ").append(getMppSiteFilter()).append(" group by ltype").toString();
			stmt = conn.createStatement();
			ResultSet rs1 = executeQuery(stmt, sql);
			while (rs1.next()) {
				String ltype = rs1.getString(1);
				if (StringUtil.equals("TID", ltype)) {
					tidLockTotalCount = rs1.getLong(2);
				} else if (StringUtil.equals("OBJECT", ltype)) {
					objectLockTotalCount = rs1.getLong(2);
				}
			}
			MiscUtil.close(rs1);
			
			// The second query takes only rows with blocked = 1 under the same site filter, so the
			// blocked counts come from the same lock view as the totals.
			sql = new StringBuilder("select * from v$lock where ").append(getMppSiteFilter()).append(" and blocked = 1").toString();

			stmt = conn.createStatement();
			ResultSet rs2 = executeQuery(stmt, sql.toString());
			while (rs2.next()) {
				DatabaseLock lock = new DatabaseLock();
				lock.setTs(ts);
				lock.setDbId(db.getDbId());
				// Each column is read and set through its own MiscUtil.execute call, looking
				// columns up by label rather than position.
				MiscUtil.execute(() -> lock.setAddr(rs2.getLong("ADDR")));
				MiscUtil.execute(() -> lock.setTrxId(rs2.getLong("TRX_ID")));
				MiscUtil.execute(() -> lock.setType(rs2.getString("LTYPE")));
				MiscUtil.execute(() -> lock.setMode(rs2.getString("LMODE")));
				MiscUtil.execute(() -> lock.setBlocked(rs2.getInt("BLOCKED")));
				MiscUtil.execute(() -> lock.setTableId(rs2.getInt("TABLE_ID")));
				MiscUtil.execute(() -> lock.setRowIdx(rs2.getLong("ROW_IDX")));
				MiscUtil.execute(() -> lock.setTid(rs2.getLong("TID")));
				MiscUtil.execute(() -> lock.setIgnFlag(rs2.getInt("IGN_FLAG")));
				MiscUtil.execute(() -> lock.setHlckEp(rs2.getInt("HLCK_EP")));
				
				lockList.add(lock);
				
				// Blocked counts follow the type just read into the lock, e.g. three blocked rows
				// with LTYPE TID give tidLockBlockedCount 3.
				if (StringUtil.equals("TID", lock.getType())) {
					tidLockBlockedCount++;
				} else if (StringUtil.equals("OBJECT", lock.getType())) {
					objectLockBlockedCount++;
				}
			}
			MiscUtil.close(rs2);
			
			DatabaseLockStat lockStat = new DatabaseLockStat();
			lockStat.setTs(ts);
			lockStat.setResID(db.getDbId());
			lockStat.setTidLockBlockedCount(tidLockBlockedCount);
			lockStat.setTidLockTotalCount(tidLockTotalCount);
			lockStat.setObjectLockBlockedCount(objectLockBlockedCount);
			lockStat.setObjectLockTotalCount(objectLockTotalCount);
			lockStat.setLockList(lockList);
			return lockStat;
		} finally {
			MiscUtil.close(stmt);
			MiscUtil.close(conn);
		}
	}

	@Override
	protected void beforeSendData() throws Exception {
		super.beforeSendData();
		reqMsg = new ReqMsg(63, data);
	}

}

/*
 * For each database in dbList, reads deadlocks from v$deadlock_history whose happen_time lies at
 * or after the stored increment timestamp and before now, oldest first. Each deadlock is joined
 * with v$session_history for user, application and client address. Each database yields one
 * DatabaseDeadlockStat, sent as message type 27. The stat's ts is stored as the next start, so a
 * deadlock is reported once.
 */
package com.norrolix.agent.plugin.gather;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseDeadlock;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseDeadlockStat;
import com.norrolix.agent.shared.Freq;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.util.MiscUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DatabaseDeadlockGather extends BaseDatabaseGather<List<DatabaseDeadlockStat>> {
	@Override
	protected Freq getGatherFreq() {
		return Agent.config.gather_db_deadlock_freq.value;
	}
	
	@Override
	protected List<DatabaseDeadlockStat> doGatherData() throws Exception {
		if (dbList == null || dbList.isEmpty()) {
			return null;
		}
		List<DatabaseDeadlockStat> deadLockStatList = new ArrayList<DatabaseDeadlockStat>();
		for (GatherDatabase db : dbList) {
			if (!db.isDb()) {
				continue;
			}
			try {
				long incTs = getIncrementTs(27, db.getDbId());
				DatabaseDeadlockStat stat = getDatabaseDeadlockStat(db, incTs);
				// The stat is added even when no deadlock falls in the window.
				deadLockStatList.add(stat);
				
				// Not reached when the query throws, so that database's window start stays where
				// it was.
				setIncrementTs(db.getDbId(), stat.ts);
			} catch (Throwable e) {
				printGatherDataException(e, db);
			}
		}
		return deadLockStatList.isEmpty() ? null : deadLockStatList;
	}
	
	@Override
	protected void beforeSendData() throws Exception {
		super.beforeSendData();
		reqMsg = new ReqMsg(27, data);
	}
	
	public DatabaseDeadlockStat getDatabaseDeadlockStat(GatherDatabase db, long startTs) throws Exception {
		Connection conn = null;
		ResultSet rs = null;
		try {
			conn = getConnection(db);
			long ts = System.currentTimeMillis();
			List<Object> paramList = new ArrayList<Object>();
			StringBuilder sql = new StringBuilder();
			sql.append("select a.trx_id, a.sess_id, a.sess_seq, a.sql_text, a.happen_time,");
			sql.append(" b.user_name, b.appname, b.clnt_ip");
			sql.append(" from v$deadlock_history a");
			// A left join keeps deadlocks that have no matching session row; userName, appname and
			// clntIp are then null.
			sql.append(" left join v$session_history b");
			sql.append(" on a.sess_id = b.sess_id and a.sess_seq = b.sess_seq");
			sql.append(" where ").append(getMppSiteFilter("a.rowid"));
			sql.append(" and a.happen_time is not null");
			
			// A result of >= 0 keeps deadlocks at or after the start, and < 0 against ts excludes
			// those at or after this run's time.
			sql.append(" and bigdatediff(MS, ?, a.happen_time) >= 0");
			paramList.add(new Date(startTs));
			sql.append(" and bigdatediff(MS, ?, a.happen_time) < 0");
			paramList.add(new Date(ts));
			
			sql.append(" order by a.happen_time asc");
			
			List<DatabaseDeadlock> dlockList = new ArrayList<DatabaseDeadlock>();
			DatabaseDeadlock deadlock = null;
			int columnIndex = 0;
			
			rs = executeQuery(conn, sql.toString(), paramList);
			while (rs.next()) {
				deadlock = new DatabaseDeadlock();
				columnIndex = 1;
				deadlock.ts = ts;
				deadlock.dbId = db.getDbId();
				// Columns are read by position, in the order of the select list.
				deadlock.trxId = rs.getLong(columnIndex++);
				deadlock.sessId = rs.getLong(columnIndex++);
				deadlock.sessSeq = rs.getLong(columnIndex++);
				deadlock.sqlText = rs.getString(columnIndex++);
				// Cannot meet a null timestamp, because of the "happen_time is not null" clause.
				deadlock.happenTime = rs.getTimestamp(columnIndex++).getTime();
				deadlock.userName = rs.getString(columnIndex++);
				deadlock.appname = rs.getString(columnIndex++);
				deadlock.clntIp = rs.getString(columnIndex++);
				dlockList.add(deadlock);
			}
			
			DatabaseDeadlockStat stat = new DatabaseDeadlockStat();
			stat.setResID(db.getDbId());
			stat.setTs(ts);
			stat.dbDeadlockList = dlockList;
			
			return stat;
		} finally {
			MiscUtil.close(rs);
			MiscUtil.close(conn);
		}
	}
}

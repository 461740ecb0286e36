/*
 * Collects, for each configured database, the transactions that are waiting on another
 * transaction, together with session details for both the waiting side and the side being waited
 * for. doGatherData walks dbList and skips entries whose isDb() is false. It calls
 * getDatabaseTrxWaitStat once per database, so each database gets its own connection and query.
 * beforeSendData then wraps the gathered data in a ReqMsg. The gather interval comes from the
 * agent configuration.
 */
package com.norrolix.agent.plugin.gather;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTrxWait;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTrxWaitStat;
import com.norrolix.agent.shared.Freq;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.util.MiscUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DatabaseTrxWaitGather extends BaseDatabaseGather<List<DatabaseTrxWaitStat>> {
	@Override
	protected Freq getGatherFreq() {
		return Agent.config.gather_db_trxwait_freq.value;
	}

	@Override
	protected List<DatabaseTrxWaitStat> doGatherData() throws Exception {
		// Without databases there is nothing to query, so null is returned instead of an empty
		// list.
		if (dbList == null || dbList.isEmpty()) {
			return null;
		}
		List<DatabaseTrxWaitStat> trxWaitStatList = new ArrayList<>();
		for (GatherDatabase db : dbList) {
			if (!db.isDb()) {
				continue;
			}
			try {
				trxWaitStatList.add(getDatabaseTrxWaitStat(db));
			} catch (Throwable e) {
				printGatherDataException(e, db);
			}
		}
		// An all-failed or all-skipped run collapses to null, the same as the no-database case.
		return trxWaitStatList.isEmpty() ? null : trxWaitStatList;
	}

	@Override
	protected void beforeSendData() throws Exception {
		super.beforeSendData();
		// Runs after the base class's preparation and wraps the data field gathered in this cycle.
		reqMsg = new ReqMsg(64, data);
	}

	/**
	 * Left joins keep every wait row even when no matching session exists; those session columns
	 * then read as null strings or 0 numbers. Every subquery gets the same site filter.
	 */
	public DatabaseTrxWaitStat getDatabaseTrxWaitStat(GatherDatabase db) throws SQLException {
		Connection conn = null;
		ResultSet rs = null;

		try {
			conn = getConnection(db);

			StringBuilder sql = new StringBuilder();

			sql.append("select trx_wait.wait_time, trx_wait.id, trx_wait.wait_for_id");
			sql.append(", sess_wait.sess_id, sess_wait.clnt_ip, sess_wait.appname, sess_wait.sql_text");

			sql.append(", sess_wait_for.wait_time, sess_wait_for.state, sess_wait_for.sess_id, sess_wait_for.clnt_ip, "
					+ "sess_wait_for.appname, sess_wait_for.sql_text");

			sql.append(" from ");
			sql.append(new StringBuilder()
					.append("(select id, wait_for_id, wait_time from v$trxwait where ")
					.append(getMppSiteFilter())
					.append(")trx_wait")
					.toString());

			sql.append(new StringBuilder()
					.append(" left join (select trx_id, sess_id, clnt_ip, appname, sql_text from v$sessions where ")
					.append(getMppSiteFilter())
					.append(")sess_wait on trx_wait.id = sess_wait.trx_id")
					.toString());

			// For an ACTIVE holder session the wait is measured in ms from its last receive until
			// now; otherwise it is the gap between its last receive and last send.
			sql.append(new StringBuilder()
					.append(" left join (select case when state = 'ACTIVE' then bigdatediff(ms, last_recv_time, now) else bigdatediff(ms, last_recv_time, last_send_time) end wait_time, state, trx_id, sess_id, clnt_ip, appname, sql_text from v$sessions where ")
					.append(getMppSiteFilter())
					.append(")sess_wait_for on trx_wait.wait_for_id = sess_wait_for.trx_id")
					.toString());

			// Taken once before the query, so every row and the returned stat carry the same
			// timestamp.
			long ts = System.currentTimeMillis();
			rs = executeQuery(conn, sql.toString());

			List<DatabaseTrxWait> trxWaitList = new ArrayList<DatabaseTrxWait>(4);
			DatabaseTrxWait trxWait = null;
			while (rs.next()) {
				trxWait = new DatabaseTrxWait();
				// Pre-increment makes the first read column 1, and the thirteen reads must follow
				// the select list's order exactly.
				int index = 0;
				trxWait.ts = ts;
				trxWait.dbId = db.getDbId();
				trxWait.waitTime = rs.getInt(++index);
				trxWait.trxId = rs.getLong(++index);
				trxWait.waitForTrxId = rs.getLong(++index);
				trxWait.sessId = rs.getLong(++index);
				trxWait.clntIp = rs.getString(++index);
				trxWait.appname = rs.getString(++index);
				trxWait.sql = rs.getString(++index);
				trxWait.waitForWaitTime = rs.getInt(++index);
				trxWait.waitForSessState = rs.getString(++index);
				trxWait.waitForSessId = rs.getLong(++index);
				trxWait.waitForClntIp = rs.getString(++index);
				trxWait.waitForAppname = rs.getString(++index);
				trxWait.waitForSql = rs.getString(++index);
				trxWaitList.add(trxWait);
			}
			// A stat is returned even when no rows matched, so databases without waits still
			// report an empty list.
			DatabaseTrxWaitStat trxWaitStat = new DatabaseTrxWaitStat();
			trxWaitStat.setResID(db.getDbId());
			trxWaitStat.setTs(ts);
			trxWaitStat.trxWaitList = trxWaitList;

			return trxWaitStat;
		} finally {
			// Result set is closed before its connection, on both the return and the exception
			// path.
			MiscUtil.close(rs);
			MiscUtil.close(conn);
		}
	}
}

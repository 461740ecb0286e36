/*
 * Runs user-defined SQL against configured databases, each definition on its own schedule. Every
 * 60 seconds, beforeGatherData sends the database list as a request and parses the JSON reply into
 * udSqlList. doGatherData then picks the definitions whose dbId matches a database entry and whose
 * frequency is set. It asks shouldRun whether each is due, based on the last run time in udSqlMap,
 * and executes the due ones through getUDSqlStat. Results are wrapped for sending in
 * beforeSendData.
 */
package com.norrolix.agent.plugin.gather;

import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseUdSql;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseUdSqlStat;
import com.norrolix.agent.shared.Freq;
import com.norrolix.agent.shared.SQLRow;
import com.norrolix.agent.util.SQLExecutor;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.agent.util.msg.RespMsg;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.StringUtil;

import dm.jdbc.util.MiscUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseUDSqlGather extends BaseDatabaseGather<List<DatabaseUdSqlStat>> {
	/**
	 * Replaced only when a non-empty reply arrives; otherwise the definitions from an earlier
	 * cycle stay in use.
	 */
	private List<DatabaseUdSql> udSqlList;

	/**
	 * Keyed by definition id concatenated with dbId, holding the last attempt time in ms, and kept
	 * across cycles.
	 */
	private Map<String, Long> udSqlMap = new HashMap<>();

	@Override
	protected Freq getGatherFreq() {
		return new Freq(new int[] { 60 });
	}

	@Override
	protected void beforeGatherData() throws Exception {
		super.beforeGatherData();

		if (dbList != null && dbList.size() > 0) {
			ReqMsg reqMsg = new ReqMsg(97, dbList);
			RespMsg respMsg = AbstractGather.REQ_RESP(reqMsg);
			// A missing response is treated like an empty payload, leaving udSqlList unchanged.
			String respMsgInfo = respMsg != null ? respMsg.payload : null;
			if (StringUtil.isNotEmpty(respMsgInfo)) {
				udSqlList = JsonUtil.arrayFromJson(respMsgInfo, DatabaseUdSql.class);
			}
		}
	}

	@Override
	protected List<DatabaseUdSqlStat> doGatherData() throws Exception {
		if (udSqlList == null || udSqlList.size() == 0) {
			return null;
		}
		// Only entries with isDb() true are mapped, so definitions aimed at other entries are
		// skipped.
		Map<String, GatherDatabase> dbMap = new HashMap<>();
		for (GatherDatabase db : dbList) {
			if (!db.isDb()) {
				continue;
			}
			dbMap.put(db.getDbId(), db);
		}
		List<DatabaseUdSqlStat> statList = new ArrayList<>();
		for (DatabaseUdSql udSql : udSqlList) {
			if (!dbMap.containsKey(udSql.dbId)) {
				continue;
			}
			String frequence = udSql.frequence;
			if (StringUtil.isEmpty(frequence)) {
				continue;
			}
			long curTs = System.currentTimeMillis();
			Long lastTs = udSqlMap.get(new StringBuilder().append(udSql.id).append(udSql.dbId).toString());
			// A definition that has never run uses 0 as its last time.
			lastTs = lastTs == null ? 0 : lastTs;
			Freq freq = new Freq(frequence);
			if (!shouldRun(freq, curTs, lastTs)) {
				continue;
			}
			try {
				statList.add(getUDSqlStat(udSql, dbMap.get(udSql.dbId)));
			} catch (Throwable e) {
				printGatherDataException(e, dbMap.get(udSql.dbId));
			}finally{
				// Recorded in finally so that a failed run also waits for its next scheduled slot
				// instead of retrying every cycle.
				udSqlMap.put(new StringBuilder().append(udSql.id).append(udSql.dbId).toString(), curTs);
			}
		}
		// Null when no definition was due or every due one threw.
		return statList.size() > 0 ? statList : null;
	}

	@Override
	protected void beforeSendData() throws Exception {
		super.beforeSendData();
		reqMsg = new ReqMsg(28, data);
	}

	/**
	 * Parse and execution errors are caught inside and reported as success=false with the message,
	 * so only a connection failure reaches the caller. Only the first result row is kept, and an
	 * empty result becomes an empty SQLRow. escapes is the elapsed ms of parsing plus execution
	 * and is set on failure too.
	 */
	private DatabaseUdSqlStat getUDSqlStat(DatabaseUdSql udSql, GatherDatabase db) throws SQLException {
		Connection conn = null;
		try {
			conn = getConnection(db);
			DatabaseUdSqlStat udSqlStat = new DatabaseUdSqlStat();
			udSqlStat.udSqlId = udSql.id;
			udSqlStat.setResID(db.getDbId());
			udSqlStat.setTs(System.currentTimeMillis());

			List<String> sqlList = null;
			long beginTime = System.currentTimeMillis();
			try {
				sqlList = SQLUtil.parseSqls(udSql.sql);
				List<SQLRow> result = SQLExecutor.executeSqls(conn, sqlList, udSql.timeout);
				if (result != null && result.size() != 0) {
					udSqlStat.result = result.get(0);
				} else {
					udSqlStat.result = new SQLRow();
				}
				udSqlStat.success = true;
			} catch (Exception e) {
				udSqlStat.success = false;
				udSqlStat.msg = e.getMessage();
			} finally {
				udSqlStat.escapes = System.currentTimeMillis() - beginTime;
			}

			return udSqlStat;
		} finally {
			MiscUtil.close(conn);
		}
	}
}

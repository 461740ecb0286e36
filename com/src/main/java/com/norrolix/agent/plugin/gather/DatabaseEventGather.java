/*
 * Takes a full snapshot of v$system_event for each database in dbList that is a database, with no
 * incremental window, so every run reads all rows again. Each database gives one DatabaseEventStat
 * stamped with the time the read began, and the list is sent as message type 30. A failure on one
 * database is logged and skips only that database.
 */
package com.norrolix.agent.plugin.gather;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseEvent;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseEventStat;
import com.norrolix.agent.shared.Freq;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.util.MiscUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DatabaseEventGather extends BaseDatabaseGather<List<DatabaseEventStat>> {
	
	@Override
	protected Freq getGatherFreq() {
		return Agent.config.gather_db_event_freq.value;
	}
	
	@Override
	protected List<DatabaseEventStat> doGatherData() throws Exception {
		if (dbList == null || dbList.isEmpty()) {
			return null;
		}
		List<DatabaseEventStat> dbEventStatList = new ArrayList<DatabaseEventStat>();
		for (GatherDatabase db : dbList) {
			if (!db.isDb()) {
				continue;
			}
			try {
				dbEventStatList.add(getDatabaseEvent(db));
			} catch (Throwable e) {
				printGatherDataException(e, db);
			}
		}
		// Returns null rather than an empty list when no database produced a stat.
		return dbEventStatList.isEmpty() ? null : dbEventStatList;
	}
	
	private DatabaseEventStat getDatabaseEvent(GatherDatabase db) throws SQLException {
		//1.SQL
		StringBuilder sql = new StringBuilder();
		sql.append("select event#, event, total_waits, time_waited, time_waited_micro, average_wait_micro, smax_time, smin_time, wait_class#, wait_class ");
		sql.append(new StringBuilder(" from v$system_event where ").append(getMppSiteFilter()));
		
		//2.查询
		Connection conn = null;
		List<DatabaseEvent> eventList = new ArrayList<DatabaseEvent>();
		DatabaseEvent event = null;
		long ts = 0L;
		ResultSet rs = null;
		
		try {
			// Taken before connecting, so the stat's time marks the start of the read.
			ts = System.currentTimeMillis();
			conn = getConnection(db);
			rs = executeQuery(conn, sql.toString());
			while (rs.next()) {
				event = new DatabaseEvent();
				
				event.ts = ts;
				event.dbId = db.getDbId();
				// Values are read by position in the order of the select list; total_waits,
				// time_waited and the average are read as int, and time_waited_micro as long.
				event.eventId = rs.getInt(1);
				event.eventName = rs.getString(2);
				event.totalWaits = rs.getInt(3);
				event.timeWaited = rs.getInt(4);
				event.timeWaitedMicro = rs.getLong(5);
				event.averageWaitedMicro = rs.getInt(6);
				event.smaxTime = rs.getInt(7);
				event.sminTime = rs.getInt(8);
				event.waitEventId = rs.getInt(9);
				event.waitEventName = rs.getString(10);
				
				eventList.add(event);
			}
		} finally {
			MiscUtil.close(rs);
			MiscUtil.close(conn);
		} 
		
		// Built only when the query completed, because any SQLException propagates out through the
		// finally block.
		DatabaseEventStat dbEventStat = new DatabaseEventStat();
		dbEventStat.eventList = eventList;
		dbEventStat.setTs(ts);
		dbEventStat.setResID(db.getDbId());
		return dbEventStat;
	}
	
	@Override
	protected void beforeSendData() throws Exception {
		super.beforeSendData();
		reqMsg = new ReqMsg(30, data);
	}
}

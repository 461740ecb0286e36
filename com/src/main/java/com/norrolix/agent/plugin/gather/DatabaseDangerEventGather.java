/*
 * For each database in dbList, reads the v$danger_event rows whose optime falls in the half-open
 * window from the stored increment timestamp up to now. The rows are wrapped in a
 * DatabaseDangerEventStat and sent as message type 65. The stat's ts becomes the next window's
 * start, so consecutive windows meet without overlap.
 */
package com.norrolix.agent.plugin.gather;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseDangerEvent;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseDangerEventStat;
import com.norrolix.agent.shared.Freq;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.util.MiscUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DatabaseDangerEventGather extends BaseDatabaseGather<List<DatabaseDangerEventStat>> {
	
	@Override
	protected Freq getGatherFreq() {
		return Agent.config.gather_db_danger_event_freq.value;
	}
	
	@Override
	protected List<DatabaseDangerEventStat> doGatherData() throws Exception {
		if (dbList == null || dbList.size() == 0) {
			return null;
		}
		List<DatabaseDangerEventStat> eventStatList = new ArrayList<DatabaseDangerEventStat>();
		for (GatherDatabase db : dbList) {
			if (!db.isDb()) {
				continue;
			}
			try {
				long incTs = getIncrementTs(65, db.getDbId());
				DatabaseDangerEventStat stat = getDatabaseDangerEventStat(db, incTs);
				// The stat is added even when its event list is empty.
				eventStatList.add(stat);
				
				// Skipped when the query throws, so the stored start is not advanced for that
				// database.
				setIncrementTs(db.getDbId(), stat.ts);
			} catch (Throwable t) {
				printGatherDataException(t, db);
			}
		}
		return eventStatList.size() == 0 ? null : eventStatList;
	}
	
	public DatabaseDangerEventStat getDatabaseDangerEventStat(GatherDatabase db, long startTs) throws Exception {
		Connection conn = null;
		ResultSet rs = null;
		try {
			conn = getConnection(db);
			long ts = System.currentTimeMillis();
			//1.SQL
			List<Object> paramList = new ArrayList<Object>();
			StringBuilder sql = new StringBuilder();
			sql.append("select optime, operation, opuser from v$danger_event where true and ").append(getMppSiteFilter());
			
			sql.append(" and optime is not null");
			// A result of >= 0 from start to optime keeps events at or after the start, and < 0
			// against ts keeps those strictly before this run's time.
			sql.append(" and bigdatediff(ms, ?, optime) >= 0");
			paramList.add(new Date(startTs));
			sql.append(" and bigdatediff(ms, ?, optime) < 0");
			paramList.add(new Date(ts));
			
			sql.append(" order by optime desc");
			
			//2.查询
			List<DatabaseDangerEvent> eventList = new ArrayList<DatabaseDangerEvent>();
			
			rs = executeQuery(conn, sql.toString(), paramList);
			while (rs.next()) {
				int index = 0;
				DatabaseDangerEvent event = new DatabaseDangerEvent();
				event.ts = ts;
				event.dbId = db.getDbId();
				// The "optime is not null" clause ensures getTimestamp returns a value here.
				event.optime = rs.getTimestamp(++index).getTime();
				event.operation = rs.getString(++index);
				event.opuser = rs.getString(++index);
				
				eventList.add(event);
			}
			
			DatabaseDangerEventStat eventStat = new DatabaseDangerEventStat();
			eventStat.setResID(db.getDbId());
			eventStat.setTs(ts);
			eventStat.eventList = eventList;
			
			return eventStat;
		} finally {
			MiscUtil.close(rs);
			MiscUtil.close(conn);
		}
	}
	
	@Override
	protected void beforeSendData() throws Exception {
		super.beforeSendData();
		reqMsg = new ReqMsg(65, data);
	}
}

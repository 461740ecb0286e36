/*
 * Gathers the active sessions of each configured database at a frequency taken from the agent
 * configuration. doGatherData walks dbList, skips entries whose isDb() is false and calls
 * getDatabaseSession for each remaining one. getDatabaseSession opens a connection, joins
 * v$sessions to v$session_stat, keeps only ACTIVE sessions and closes the connection in a finally
 * block. beforeSendData wraps the gathered list in the request message that is sent.
 */
package com.norrolix.agent.plugin.gather;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSessionStat;
import com.norrolix.agent.shared.Freq;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.util.MiscUtil;

import dm.jdbc.util.StringUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * 会话状态采集器
 */
public class DatabaseSessionGather extends BaseDatabaseGather<List<DatabaseSessionStat>>{

	@Override
	protected Freq getGatherFreq() {
		return Agent.config.gather_db_session_freq.value;
	}

	@Override
	protected List<DatabaseSessionStat> doGatherData() throws Exception {
		// With no databases configured, null is returned instead of an empty list. The end of the
		// method does the same when no database produced any active session.
		if( dbList == null || dbList.isEmpty() ){
			return null;
		}
		
		List<DatabaseSessionStat> dbSessStatList = new ArrayList<DatabaseSessionStat>();
		DatabaseSessionStat dbSessStat = null;
		for( GatherDatabase db : dbList ){
			if( !db.isDb() ) continue;
			try {
				dbSessStat = getDatabaseSession(db);
				if( dbSessStat != null ){
					dbSessStatList.add(dbSessStat);
				}
			} catch (Throwable e) {
				// Throwable is caught per database, so a failure on one database is logged with
				// that database and the loop carries on with the next.
				printGatherDataException(e,db);
			}
		}
		
		return dbSessStatList.isEmpty() ? null : dbSessStatList;
	}
	
	public DatabaseSessionStat getDatabaseSession(GatherDatabase db) throws SQLException {
		Connection conn = null;
		try {
			conn = getConnection(db);
			DatabaseSessionStat dbSessStat = new DatabaseSessionStat();
			dbSessStat.setResID(db.getDbId());
			List<DatabaseSession> dbSessList = new ArrayList<DatabaseSession>();
			
			// The timestamp is read once, so every session row and the per-database stat from this
			// pass share the same ts.
			long ts = System.currentTimeMillis();
			long totalSessCount = 0;
			
			//构造sql
			StringBuilder sql = new StringBuilder();
			sql.append("select");
			sql.append(" sf_get_session_sql(sesss.sess_id)          as full_sql_text,");
			// sess_interval is the number of milliseconds since the session last received data,
			// measured against now.
			sql.append(" bigdatediff(ms, sesss.last_recv_time, now) as sess_interval,");
			sql.append(" sesss.*,");
			sql.append(" sessstat.*");
			sql.append(" from");
			// The same MPP site filter is applied to both views. The left join keeps sessions that
			// have no v$session_stat row, so their stat columns come back as SQL NULL.
			sql.append(" (select * from v$sessions where clnt_type != 'UNKNOWN' and "+getMppSiteFilter()+") sesss");
			sql.append(" left join");
			sql.append(" (select * from v$session_stat where "+getMppSiteFilter()+") sessstat");
			sql.append(" on sesss.sess_id = sessstat.sessid");
			
			Statement st = conn.createStatement();
			ResultSet rs = executeQuery(st, sql.toString());
			while(rs.next()){
				// The counter is incremented before the ACTIVE filter, so it counts every
				// non-UNKNOWN session. For example, 10 sessions of which 3 are ACTIVE give 3 list
				// entries, each with sessCount 10.
				totalSessCount += 1;
				DatabaseSession dbSess = new DatabaseSession();
				dbSess.setTs(ts);
				dbSess.setDbId(db.getDbId());
				
				// State is read before any other column because the ACTIVE check below depends on
				// it.
				MiscUtil.execute(() -> dbSess.setState(rs.getString("STATE")));
				
				//只采集活动状态的数据
				if( !StringUtil.equals(dbSess.getState(), "ACTIVE") ) continue;
				
				MiscUtil.execute(() -> dbSess.setSessId(rs.getString("SESS_ID")));
				MiscUtil.execute(() -> dbSess.setSqlText(rs.getString("FULL_SQL_TEXT")));
				MiscUtil.execute(() -> dbSess.setSessInterval(rs.getLong("SESS_INTERVAL")));
				MiscUtil.execute(() -> dbSess.setSqlId(rs.getLong("SQL_ID")));
				MiscUtil.execute(() -> dbSess.setClntIp(rs.getString("CLNT_IP")));
				MiscUtil.execute(() -> dbSess.setClntHost(rs.getString("CLNT_HOST")));
				MiscUtil.execute(() -> dbSess.setAppName(rs.getString("APPNAME")));
				MiscUtil.execute(() -> dbSess.setUserName(rs.getString("USER_NAME")));
				MiscUtil.execute(() -> dbSess.setCreateTime(CDateUtil.toDatetimeString(rs.getTimestamp("CREATE_TIME"))));
				
				MiscUtil.execute(() -> dbSess.setNetBytesR(rs.getLong("NET_BYTES_R")));
				MiscUtil.execute(() -> dbSess.setNetBytesS(rs.getLong("NET_BYTES_S")));
				
				MiscUtil.execute(() -> dbSess.setSelSqlCnt(rs.getLong("SEL_SQL_CNT")));
				MiscUtil.execute(() -> dbSess.setInsSqlCnt(rs.getLong("INS_SQL_CNT")));
				MiscUtil.execute(() -> dbSess.setDelSqlCnt(rs.getLong("DEL_SQL_CNT")));
				MiscUtil.execute(() -> dbSess.setUpdSqlCnt(rs.getLong("UPD_SQL_CNT")));
				MiscUtil.execute(() -> dbSess.setDdlSqlCnt(rs.getLong("DDL_SQL_CNT")));
				
				MiscUtil.execute(() -> dbSess.setSelInPlCnt(rs.getLong("SEL_IN_PL_CNT")));
				MiscUtil.execute(() -> dbSess.setInsInPlCnt(rs.getLong("INS_IN_PL_CNT")));
				MiscUtil.execute(() -> dbSess.setDelInPlCnt(rs.getLong("DEL_IN_PL_CNT")));
				MiscUtil.execute(() -> dbSess.setUpdInPlCnt(rs.getLong("UPD_IN_PL_CNT")));
				
				MiscUtil.execute(() -> dbSess.setDynExecCnt(rs.getLong("DYN_EXEC_CNT")));
				MiscUtil.execute(() -> dbSess.setRuntimeObjSizeCnt(rs.getLong("RUNTIME_OBJ_SIZE_CNT")));
				
				MiscUtil.execute(() -> dbSess.setIoWaitTime(rs.getLong("IO_WAIT_TIME")));
				
				MiscUtil.execute(() -> dbSess.setTabScanCnt(rs.getLong("TAB_SCAN_CNT")));
				MiscUtil.execute(() -> dbSess.setHashJoinCnt(rs.getLong("HASH_JOIN_CNT")));
				
				
				dbSessList.add(dbSess);
			}
			MiscUtil.close(rs);
			MiscUtil.close(st);
			
			//设置所有会话的总数
			for( DatabaseSession session : dbSessList ){
				session.setSessCount(totalSessCount);
			}
			
			// Returning null when no session was ACTIVE makes doGatherData leave this database out
			// of its list.
			if( dbSessList == null || dbSessList.size() == 0 ) return null;
			
			dbSessStat.setSessList(dbSessList);
			dbSessStat.setTs(ts);
			return dbSessStat;
		} finally {
			MiscUtil.close(conn);
		}
	}
	
	@Override
	protected void beforeSendData() throws Exception{
		super.beforeSendData();
		// The message is built after the parent's preparation and carries the gathered list held
		// in data.
		reqMsg =  new ReqMsg(29,data);
	}
	
}

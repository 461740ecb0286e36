/*
 * Gathers finished SQL statements and runtime SQL errors from each configured database over the
 * time window since that database's last successful run, and sends them as one stat per database.
 * doGatherData reads the stored increment timestamp, runs the statement query and then the error
 * query into one shared list, and stores the new window end. beforeSendData then wraps the
 * gathered list in a request message of type 41. Both queries filter rows through getMppSiteFilter
 * and skip text that begins with getSqlPrefix().
 */
package com.norrolix.agent.plugin.gather;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSql;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSqlLogViewStat;
import com.norrolix.agent.shared.Freq;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ntp.TimeStamp;

/**
 * 达梦数据库SQL 性能监控指标
 * 
 */
public class DatabaseSqlLogViewGather extends BaseDatabaseGather<List<DatabaseSqlLogViewStat>> {


	@Override
	protected Freq getGatherFreq() {
		// The gather interval comes from configuration rather than a fixed value.
		return Agent.config.gather_db_sqllog_view_freq.value;
	}


	@Override
	protected List<DatabaseSqlLogViewStat> doGatherData() throws Exception {
		// Returns null, not an empty list, when there are no databases.
		if (null == dbList || dbList.size() == 0) {
			return null;
		}
		List<DatabaseSqlLogViewStat> statList = new ArrayList<DatabaseSqlLogViewStat>();
		List<DatabaseSql> sqlList = null;
		DatabaseSqlLogViewStat stat = null;
		for (GatherDatabase db : dbList) {
			// Entries where isDb() is false are skipped and their increment timestamp is left as
			// is.
			if (! db.isDb()) {
				continue;
			}
			try {
				// Window is (incTs, ts] in epoch milliseconds, keyed by type 41 and the database
				// id.
				long incTs = getIncrementTs(41, db.getDbId());
				long ts = System.currentTimeMillis();
				sqlList = new ArrayList<DatabaseSql>();
				getDatabaseSqlList(db, incTs, ts, sqlList);
				getDatabaseRuntimeErrList(db, incTs, ts, sqlList);
				if (sqlList.size() > 0) {
					stat = new DatabaseSqlLogViewStat();
					stat.setResID(db.getDbId());
					// The stat time comes from the first row. That is endTs when a statement row
					// exists, otherwise the read time of the first error row.
					stat.setTs(sqlList.get(0).getTs());
					stat.setDbSqlList(sqlList);
					statList.add(stat);
				}
				// Reached only if both queries succeed. After a failure the old start stays, so
				// the next run covers the missed span again.
				setIncrementTs(db.getDbId(), ts);
			} catch (Throwable e) {
				// A failure on one database is reported and the loop moves on to the rest.
				printGatherDataException(e, db);
			}
		}
		return statList;
	}

	@Override
	protected void beforeSendData() throws Exception {
		super.beforeSendData();
		// Type 41 matches the key used for the increment timestamps.
		reqMsg = new ReqMsg(41, data);
	}


	private void getDatabaseSqlList(GatherDatabase db, long startTs, long endTs, List<DatabaseSql> dbSqlList) throws Exception {
		Connection conn = null;PreparedStatement pstmt = null;ResultSet rs = null;
		try {
			conn = getConnection(db);
			StringBuilder sql = new StringBuilder();
			sql.append("select sql_his.seq_no, sql_his.sess_id, sql_his.trx_id, sql_his.TOP_SQL_TEXT, sql_his.TIME_USED, UNIX_TIMESTAMP(sql_his.START_TIME), sql_his.COMMAND_TYPE,");
			sql.append(" sess_his.USER_NAME, sess_his.CLNT_IP, sess_his.APPNAME");
			sql.append(" from v$sql_history sql_his"); //TIME_USED单位：微秒
			sql.append(" left join V$SESSION_HISTORY sess_his");
			sql.append(" on sql_his.sess_id =sess_his.sess_id and sql_his.sess_seq=sess_his.sess_seq");
			sql.append(" where ").append(getMppSiteFilter("sql_his.rowid")).append(" AND sql_id > 0 AND IS_OVER = 'Y'");
			// Comparisons are in microseconds: start seconds times 1,000,000 plus TIME_USED gives
			// the end of execution. For example, startTs 1,000 ms binds as 1,000,000 µs.
			sql.append(" AND UNIX_TIMESTAMP(START_TIME) * 1000 * 1000 + TIME_USED > ?");
			sql.append(" AND UNIX_TIMESTAMP(START_TIME) * 1000 * 1000 + TIME_USED <= ?");
			sql.append(" AND TOP_SQL_TEXT NOT LIKE ? AND TIME_USED >= ?");
			try {
				pstmt = prepareStatement(conn, sql.toString());
				pstmt.setLong(1, startTs * 1000);
				pstmt.setLong(2, endTs * 1000);
				pstmt.setString(3, getSqlPrefix() + "%");
				// The millisecond setting becomes microseconds, so 500 ms binds as 500,000.
				pstmt.setLong(4, Agent.config.gather_db_sqllog_view_exectime.value * 1000);// 用户设置单位为毫秒
				rs = pstmt.executeQuery();
			} catch (Exception e) {
				// If the first query fails, for instance because COMMAND_TYPE is absent, a second
				// form is tried with -1 as the command type.
				MiscUtil.close(rs);
				// 兼容单位差异的版本：改为 TIME_USED/1000
				sql = new StringBuilder();
				sql.append("select sql_his.seq_no, sql_his.sess_id, sql_his.trx_id, sql_his.TOP_SQL_TEXT, sql_his.TIME_USED, UNIX_TIMESTAMP(sql_his.START_TIME), -1,");// 无命令类型字段-暂默认值
				sql.append(" sess_his.USER_NAME, sess_his.CLNT_IP, sess_his.APPNAME");
				sql.append(" from v$sql_history sql_his"); // TIME_USED单位：微秒
				sql.append(" left join V$SESSION_HISTORY sess_his");
				sql.append(" on sql_his.sess_id =sess_his.sess_id and sql_his.sess_seq=sess_his.sess_seq");
				sql.append(" where ").append(getMppSiteFilter("sql_his.rowid")).append(" AND sql_id > 0 AND IS_OVER = 'Y'");
				// Here the end of execution is computed in milliseconds, as start seconds times
				// 1000 plus TIME_USED/1000, so the bounds bind unscaled.
				sql.append(" AND UNIX_TIMESTAMP(START_TIME) * 1000 + TIME_USED/1000 > ?");
				sql.append(" AND UNIX_TIMESTAMP(START_TIME) * 1000 + TIME_USED/1000 <= ?");
				sql.append(" AND TOP_SQL_TEXT NOT LIKE ? AND TIME_USED/1000 >= ?");
				pstmt = prepareStatement(conn, sql.toString());
				pstmt.setLong(1, startTs);
				pstmt.setLong(2, endTs);
				pstmt.setString(3, getSqlPrefix() + "%");
				// The threshold binds directly in milliseconds to match TIME_USED/1000.
				pstmt.setInt(4, Agent.config.gather_db_sqllog_view_exectime.value);// 用户设置单位为毫秒
				rs = pstmt.executeQuery();
			}
			
			int columnIndex = 0;
			DatabaseSql dbSql = null;
			while (rs.next()) {
				columnIndex = 0;
				dbSql = new DatabaseSql();
				// Every row gets the window end as its timestamp, not its own execution time.
				dbSql.setTs(endTs);
				dbSql.setDbId(db.getDbId());
				dbSql.setSeqno(rs.getLong(++columnIndex));
				dbSql.setSessId(rs.getLong(++columnIndex));
				dbSql.setTrxId(rs.getLong(++columnIndex));
				dbSql.setSqlText(rs.getString(++columnIndex));
				dbSql.setSqlMd5(StringUtil.md5(dbSql.getSqlText()));
				// Both query forms select raw TIME_USED, so integer division truncates. For
				// example, 2,500 µs becomes 2 ms.
				dbSql.setExecTime(rs.getLong(++columnIndex) / 1000); //转为毫秒
				// UNIX_TIMESTAMP yields seconds, which are converted to milliseconds.
				dbSql.setStartTime(rs.getLong(++columnIndex)*1000);
				dbSql.setSqlType(rs.getInt(++columnIndex));
				dbSql.setUserName(rs.getString(++columnIndex));
				dbSql.setIp(rs.getString(++columnIndex));
				dbSql.setAppName(rs.getString(++columnIndex));
				dbSqlList.add(dbSql);
			}
			MiscUtil.close(rs);
			MiscUtil.close(pstmt);
		} finally {
			MiscUtil.close(conn);
		}
	}
	
	private void getDatabaseRuntimeErrList(GatherDatabase db, long startTs, long endTs, List<DatabaseSql> dbErrSqlList) throws Exception {
		Connection dbConn = null;
		// Error rows are joined on session sequence only, de-duplicated, and ordered by newest
		// seqno first.
		StringBuilder sql = new StringBuilder("select distinct a.seqno,a.sess_id,a.sql_text,a.su_flag,a.ecpt_code,a.ecpt_desc, a.err_time,b.user_name,b.clnt_ip,b.appname from sys.v$runtime_err_history a left join sys.v$session_history b on a.sess_seq=b.sess_seq where ")
				.append(getMppSiteFilter("a.rowid")).append(" and a.err_time > ? and a.err_time <= ? and a.sql_text not like ? order by a.seqno desc");
		try {
			dbConn = getConnection(db);
			PreparedStatement pstmt = prepareStatement(dbConn, sql.toString());
			// The millisecond window bounds are bound as SQL timestamps against err_time.
			pstmt.setTimestamp(1, new Timestamp(startTs));
			pstmt.setTimestamp(2, new Timestamp(endTs));
			pstmt.setString(3, getSqlPrefix() + "%");
			ResultSet rs = pstmt.executeQuery();
			DatabaseSql dbSql = null;
			while(rs.next()){
				dbSql = new DatabaseSql();
				int columnIndex = 1;
				// Error rows are stamped with the time they are read, unlike statement rows, which
				// use endTs.
				dbSql.setTs(System.currentTimeMillis());
				dbSql.setDbId(db.getDbId());
				dbSql.setSeqno(rs.getLong(columnIndex++));
				dbSql.setSessId(rs.getLong(columnIndex++));
				dbSql.setSqlText(rs.getString(columnIndex++));
				dbSql.setSqlMd5(StringUtil.md5(dbSql.getSqlText()));
				dbSql.setSuFlag(rs.getString(columnIndex++));
				dbSql.setEcptCode(rs.getString(columnIndex++));
				dbSql.setEcptDesc(rs.getString(columnIndex++));
				Timestamp errorTime = rs.getTimestamp(columnIndex++);
				// A missing err_time is recorded as start time 0.
				dbSql.setStartTime(errorTime == null ? 0 : errorTime.getTime());
				//---客户端信息
				dbSql.setUserName(rs.getString(columnIndex++));
				dbSql.setIp(rs.getString(columnIndex++));
				dbSql.setAppName(rs.getString(columnIndex++));
				// The error view has no command type column, so -1 is used, the same as the
				// fallback statement query.
				dbSql.setSqlType(-1);// 无命令类型字段-暂默认值
				dbErrSqlList.add(dbSql);
			}
		} finally {
			MiscUtil.close(dbConn);
		}
	}
	
	
	/**
	 * Standalone entry point, separate from the gather cycle, that prints three fixed millisecond
	 * values through both the library TimeStamp formatter and DateUtil for side-by-side
	 * comparison.
	 */
	public static void main(String[] args) throws Exception {
		
		System.out.println(new TimeStamp(1679535273925L).toDateString());
		System.out.println(new TimeStamp(1679535334069L).toDateString());
		System.out.println(new TimeStamp(1679535394172L).toDateString());
		
		System.out.println(DateUtil.getDate(1679535273925L, "yyyy-MM-dd HH:mm:ss.SSS"));
		System.out.println(DateUtil.getDate(1679535334069L, "yyyy-MM-dd HH:mm:ss.SSS"));
		System.out.println(DateUtil.getDate(1679535394172L, "yyyy-MM-dd HH:mm:ss.SSS"));

	}
	

}

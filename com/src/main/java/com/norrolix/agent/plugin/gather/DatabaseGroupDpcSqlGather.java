/*
 * Gathers finished SQL executions from DPC groups incrementally, one time window per group. For
 * each DPC group, doGatherData reads the stored window start for the group's first member gid. It
 * uses the current time as the window end and queries SP members through getGroupSql and
 * getDatabaseSqlList. It then stores that end time as the next start. Each window is half-open,
 * (start, end], so consecutive runs do not return the same execution twice. beforeSendData wraps
 * the rows with code 53.
 */
package com.norrolix.agent.plugin.gather;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDpcSql;
import com.norrolix.agent.shared.Freq;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库集群 - 监控 - 数据节点 - SQL</br>
 * 最近 SQL 执行记录增量数据。
 */
public class DatabaseGroupDpcSqlGather extends BaseDatabaseGather<List<DatabaseGroupDpcSql>> {

	@Override
	public Freq getGatherFreq() {
		return Agent.config.gather_db_group_dpc_sql_freq.value;
	}

	@Override
	protected List<DatabaseGroupDpcSql> doGatherData() throws Exception {
		if (null == groupList || groupList.size() == 0) {
			return null;
		}
		// The group count is only an initial capacity; any number of rows can be added.
		List<DatabaseGroupDpcSql> sqlList = new ArrayList<>(groupList.size());
		for (GatherDatabase[] group : groupList) {
			if (!isType(group, "DPC")) {
				continue;
			}
			// The window start is stored under code 53 and the gid of the group's first member,
			// which is the same key setIncrementTs writes below.
			long incTs = getIncrementTs(53, group[0].getGid());
			long ts = System.currentTimeMillis();
			List<DatabaseGroupDpcSql> tsqlList = getGroupSql(group, incTs, ts);
			if (null != tsqlList && tsqlList.size() > 0) {
				sqlList.addAll(tsqlList);
			}
			// The window advances even when every SP member failed or returned nothing, because
			// getGroupSql logs exceptions and returns an empty list. Rows from such a window are
			// not requested again.
			setIncrementTs(group[0].getGid(), ts);
		}
		return sqlList;
	}

	@Override
	protected void beforeSendData() throws Exception {
		super.beforeSendData();
		reqMsg = new ReqMsg(53, data);
	}

	/**
	 * SP members are tried in array order. The first one whose query completes without an
	 * exception supplies the list, and the loop stops there. A failing member is logged and the
	 * next SP member is tried. With no successful SP member, the empty list is returned.
	 */
	private List<DatabaseGroupDpcSql> getGroupSql(GatherDatabase[] group, long startTs,
			long endTs) {
		List<DatabaseGroupDpcSql> sqlList = new ArrayList<>();
		for (GatherDatabase db : group) {
			if (db.isType("SP")) {
				try {
					sqlList = getDatabaseSqlList(db, startTs, endTs);
					break;
				} catch (Exception e) {
					printGatherDataException(e, db);
				}
			}
		}
		return sqlList;
	}

	private List<DatabaseGroupDpcSql> getDatabaseSqlList(GatherDatabase db, long startTs,
			long endTs) throws SQLException {
		List<DatabaseGroupDpcSql> sqlList = new ArrayList<>();
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append("with");
		// v1 tags each history row with SF_GET_EP_SEQNO(rowid) as raft, which is later matched to
		// dpc_instance.raft_id. v2 sums the read and dynamic-memory counters over all rows that
		// share an exec_id.
		sqlBuilder.append(" v1 as ( select SF_GET_EP_SEQNO(rowid) raft, * from v$sql_history ),");
		sqlBuilder.append(" v2 as ( select exec_id, sum(N_LOGIC_READ) N_LOGIC_READ, sum(N_PHY_READ) N_PHY_READ, " +
				"sum(BYTES_DYNAMIC_ALLOCED) BYTES_DYNAMIC_ALLOCED, " +
				"sum(BYTES_DYNAMIC_FREED) BYTES_DYNAMIC_FREED from v1 group by exec_id)");
		sqlBuilder.append(" select v1.exec_id, v1.seq_no, v1.sql_id, v1.sess_id, v1.sess_seq, v1.trx_id, v1.thread_id, " +
				"top_sql_text, THRD_SQL_TEXT,");
		sqlBuilder.append(" UNIX_TIMESTAMP(START_TIME), TIME_USED, IS_OVER, VM, STKFRM, STK_LEVEL, v2.BYTES_DYNAMIC_ALLOCED, " +
				"v2.BYTES_DYNAMIC_FREED, CUR_SQL_NODE, v2.N_LOGIC_READ, v2.N_PHY_READ,");
		sqlBuilder.append(" AFFECTED_ROWS, HARD_PARSE_FLAG, MPP_EXEC_ID, COMMAND_TYPE, " +
				"USER_NAME || '(' || IP_EXTERNAL || ':' || INST_PORT || ')' as SESS_INFO");

		sqlBuilder.append(" from v1");
		sqlBuilder.append(" left join v2 on v1.exec_id = v2.exec_id");
		sqlBuilder.append(" left join dpc_instance ins on v1.raft = ins.raft_id");
		sqlBuilder.append(" left join v$session_history sess_his on v1.sess_id = sess_his.sess_id and v1.sess_seq = sess_his.sess_seq");
		sqlBuilder.append(" where v1.sql_id > 0");
		sqlBuilder.append(" AND IS_OVER = 'Y'");
		// The start time in seconds is scaled to microseconds and TIME_USED is added to it, so the
		// execution's end point is compared with bounds in microseconds.
		sqlBuilder.append(" AND UNIX_TIMESTAMP(START_TIME) * 1000 * 1000 + TIME_USED > ?");
		sqlBuilder.append(
				" AND UNIX_TIMESTAMP(START_TIME) * 1000 * 1000 + TIME_USED <= ?");
		// This excludes statements whose top text begins with the agent's own getSqlPrefix, and it
		// keeps only executions at or above the configured time threshold.
		sqlBuilder.append(" AND TOP_SQL_TEXT NOT LIKE ? AND TIME_USED >= ?;");
		// The connection is opened outside the try block, so a failure here leaves nothing to
		// close. A failure in prepareStatement or executeQuery still closes the connection.
		Connection conn = getConnection(db);
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
		pstmt = prepareStatement(conn, sqlBuilder.toString());
		// The millisecond bounds are turned into microseconds; for example, startTs 1,700 becomes
		// 1,700,000. The threshold is scaled the same way, so a setting of 5 becomes 5,000.
		pstmt.setLong(1, startTs * 1000);
		pstmt.setLong(2, endTs * 1000);
		pstmt.setString(3, getSqlPrefix() + "%");
		pstmt.setInt(4, Agent.config.gather_db_sqllog_view_exectime.value * 1000);
		rs = pstmt.executeQuery();
		while (rs.next()) {
			// The reads below must follow the 25 columns of the select list in order, since each
			// one takes the next index.
			int columnIndex = 0;
			DatabaseGroupDpcSql sql = new DatabaseGroupDpcSql();
			// Every row gets the window end as its timestamp, and it is attributed to the queried
			// SP member's gid rather than to group[0].
			sql.setTs(endTs);
			sql.setResID(db.getGid());
			sql.execId = rs.getInt(++columnIndex);
			sql.seqNo = rs.getInt(++columnIndex);
			sql.sqlId = rs.getInt(++columnIndex);
			sql.sessId = rs.getLong(++columnIndex);
			sql.sessSeq = rs.getInt(++columnIndex);
			sql.trxId = rs.getLong(++columnIndex);
			sql.threadId = rs.getLong(++columnIndex);
			sql.topSqlText = rs.getString(++columnIndex);
			sql.thrdSqltext = rs.getString(++columnIndex);
			// Seconds become milliseconds, and TIME_USED is divided by 1000 using integer
			// division, so 2,500 becomes 2.
			sql.startTime = rs.getLong(++columnIndex) * 1000;
			sql.timeUsed = rs.getLong(++columnIndex) / 1000;
			sql.isOver = CStringUtil.equals("Y", rs.getString(++columnIndex));
			sql.vm = rs.getLong(++columnIndex);
			sql.stkfrm = rs.getLong(++columnIndex);
			sql.stkLevel = rs.getInt(++columnIndex);
			sql.bytesDynamicAlloced = rs.getLong(++columnIndex);
			sql.bytesDynamicFreed = rs.getLong(++columnIndex);
			sql.curSqlNode = rs.getLong(++columnIndex);
			sql.logicRead = rs.getLong(++columnIndex);
			sql.phyRead = rs.getLong(++columnIndex);
			sql.affectedRows = rs.getInt(++columnIndex);
			sql.hardParseFlag = rs.getInt(++columnIndex);
			sql.mppExecId = rs.getInt(++columnIndex);
			sql.commandType = rs.getInt(++columnIndex);
			sql.sessInfo = rs.getString(++columnIndex);
			// The hash is taken over the top-level statement text, not the thread text.
			sql.sqlMd5 = StringUtil.md5(sql.topSqlText);
			sqlList.add(sql);
		}
		// Each resource is closed in a finally block, whether the query succeeds or throws.
		} finally {
		MiscUtil.close(rs);
		MiscUtil.close(pstmt);
		MiscUtil.close(conn);
		}
		return sqlList;
	}

}

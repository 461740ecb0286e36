/*
 * Builds one status record for each DW database group from its DB-type members. getGroupStat
 * collects a DatabaseStat for each member in parallel. Members in STANDBY mode also get a standby
 * record filled from their redo-apply views. After all tasks finish, each non-standby member's
 * archive-send view supplies log send speeds to the matching standby records, and both lists are
 * serialised to JSON. Rates come from two counter reads one second apart, and beforeSendData sends
 * the list under message code 51.
 */
package com.norrolix.agent.plugin.gather;

import com.norrolix.agent.Agent;
import com.norrolix.agent.AgentExecutorService;
import com.norrolix.agent.AgentThread;
import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDwStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupStandbyInfo;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSymbol;
import com.norrolix.agent.shared.Freq;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * DW数据库组状态采集
 *
 */
public class DatabaseGroupDwStatGather extends BaseDatabaseGather<List<DatabaseGroupDwStat>> {

	@Override
	public Freq getGatherFreq() {
		return Agent.config.gather_db_group_dw_stat_freq.value;
	}

	@Override
	protected List<DatabaseGroupDwStat> doGatherData() throws Exception {
		// Null when no groups are configured; otherwise a possibly empty list with one record for
		// each DW group that produced a result.
		if (groupList == null || groupList.size() == 0) {
			return null;
		}

		List<DatabaseGroupDwStat> statList = new ArrayList<>();
		for (GatherDatabase[] group : groupList) {
			if (isType(group, "DW")) {
				DatabaseGroupDwStat stat = getGroupStat(group);
				if (stat != null) {
					statList.add(stat);
				}
			}
		}
		return statList;
	}

	protected void beforeSendData() throws Exception {
		super.beforeSendData();
		reqMsg = new ReqMsg(51, data);
	}

	private DatabaseGroupDwStat getGroupStat(GatherDatabase[] group) {
		List<GatherDatabase> dbList = new ArrayList<>();
		for (GatherDatabase db : group) {
			if (db.isType("DB")) {
				dbList.add(db);
			}
		}
		if (dbList.size() == 0) {
			return null;
		}

		DatabaseGroupDwStat stat = new DatabaseGroupDwStat();

		// ts is stamped on member stats, standby records and the group record alike.
		long ts = System.currentTimeMillis();

		List<DatabaseStat> dbStatList = Collections.synchronizedList(new ArrayList<>());
		// Both lists are filled from pool threads, hence synchronized; a member that throws is
		// logged, and its stat and standby record are both left out.
		List<DatabaseGroupStandbyInfo> standbyInfoList = Collections.synchronizedList(new ArrayList<>());
		CountDownLatch count = new CountDownLatch(dbList.size());
		for (GatherDatabase db : dbList) {
			AgentExecutorService.submit(new AgentThread() {
				@Override
				public void run() {
					try {
						DatabaseStat dbStat = (new DatabaseStatGather()).getDatabaseStat(db);
						dbStat.setTs(ts);
						dbStatList.add(dbStat);

						// Only members whose mode is exactly STANDBY get a standby record; the
						// symbol copies the member's identity so getArchSendInfo can match it by
						// instance name.
						if (StringUtil.equals(db.getMode(), "STANDBY")) {
							DatabaseGroupStandbyInfo standbyInfo = new DatabaseGroupStandbyInfo();
							standbyInfo.setTs(ts);

							DatabaseSymbol symbol = new DatabaseSymbol();
							symbol.setId(db.getDbId());
							symbol.setInstName(db.getInstName());
							symbol.setName(db.getName());
							symbol.setType(db.getType());
							symbol.setMode(db.getMode());
							symbol.setOuterIp(db.getOuterIp());
							symbol.setPort(db.getPort());
							standbyInfo.setDbSymbol(symbol);

							getDatabaseGroupStandbyInfo(db, standbyInfo);
							standbyInfoList.add(standbyInfo);
						}
					} catch (Exception e) {
						printGatherDataException(e, db);
					}
					// Counted down after the try/catch so a failing member still releases the
					// latch.
					count.countDown();
				}
			});
		}
		MiscUtil.await(count);
		stat.dbStatListString = JsonUtil.toJson(dbStatList);

		// Runs only after the latch await, so every standby record is already present; with
		// several non-standby members, a later one overwrites a speed set earlier for the same
		// destination.
		for (GatherDatabase db : dbList) {
			if (!StringUtil.equals(db.getMode(), "STANDBY")) {
				getArchSendInfo(db, standbyInfoList);
			}
		}
		stat.standbyInfoListString = JsonUtil.toJson(standbyInfoList);

		Connection conn = null;

		DatabaseGroupDwStat stat1 = new DatabaseGroupDwStat();
		List<GatherDatabase> sampledList = new ArrayList<>();
		for (GatherDatabase db : dbList) {
			try {
				conn = getConnection(db);
				DatabaseGroupDwStat statInfo = getGroupStatStatInfo(conn);

				stat1.tps += statInfo.tps;
				stat1.qps += statInfo.qps;
				stat1.ips += statInfo.ips;
				stat1.ups += statInfo.ups;
				stat1.dps += statInfo.dps;
				sampledList.add(db);

			} catch (Exception e) {
				printGatherDataException(e, db);
			} finally {
				MiscUtil.close(conn);
			}
		}

		// 间隔1秒再次采集，两次累计值之差即为每秒速率
		MiscUtil.sleep(1000L);


		DatabaseGroupDwStat stat2 = new DatabaseGroupDwStat();
		String gid = null;
		// Every member is reconnected here; one missing from sampledList can still supply gid, but
		// its counters are not summed.
		for (GatherDatabase db : dbList) {
			try {
				conn = getConnection(db);
				DatabaseGroupDwStat statInfo = getGroupStatStatInfo(conn);

				if (sampledList.contains(db)) {
					stat2.tps += statInfo.tps;
					stat2.qps += statInfo.qps;
					stat2.ips += statInfo.ips;
					stat2.ups += statInfo.ups;
					stat2.dps += statInfo.dps;
				}

				if (gid == null) {
					gid = db.getGid();
				}
			} catch (Exception e) {
				printGatherDataException(e, db);
			} finally {
				MiscUtil.close(conn);
			}
		}

		// No member answered the second pass, so the group is dropped along with its JSON.
		if (gid == null) {
			return null;
		}

		stat.setTs(ts);
		stat.setResID(gid);
		stat.tps = stat2.tps - stat1.tps;
		stat.qps = stat2.qps - stat1.qps;
		stat.ips = stat2.ips - stat1.ips;
		stat.ups = stat2.ups - stat1.ups;
		stat.dps = stat2.dps - stat1.dps;

		// Members that failed in the first pass are left out of the second sum; negative deltas
		// from counter resets are clamped to zero.
		if (stat.tps < 0) {
			stat.tps = 0;
		}
		if (stat.qps < 0) {
			stat.qps = 0;
		}
		if (stat.ips < 0) {
			stat.ips = 0;
		}
		if (stat.ups < 0) {
			stat.ups = 0;
		}
		if (stat.dps < 0) {
			stat.dps = 0;
		}

		return stat;
	}

	/**
	 * Sums stat_val per counter name from sys.v$sysstat under the site filter; names not matched
	 * by the switch are ignored.
	 */
	private DatabaseGroupDwStat getGroupStatStatInfo(Connection conn) throws SQLException {
		DatabaseGroupDwStat stat = new DatabaseGroupDwStat();

		StringBuilder sql = new StringBuilder();
		sql.append("select stat.name, stat.stat_val");
		sql.append(" from sys.v$sysstat stat");
		sql.append(" where ").append(getMppSiteFilter());
		sql.append(" and stat.name in ('transaction total count', 'transaction commit count', 'transaction rollback count', 'select statements', 'insert statements', 'delete statements', 'update statements');");

		ResultSet rs = executeQuery(conn, sql.toString());
		while (rs.next()) {
			switch (rs.getString(1)) {
			case "transaction total count":
				stat.tps += rs.getLong(2);
				break;
			case "transaction commit count":
				stat.tcps += rs.getLong(2);
				break;
			case "transaction rollback count":
				stat.trps += rs.getLong(2);
				break;
			case "select statements":
				stat.qps += rs.getLong(2);
				break;
			case "insert statements":
				stat.ips = rs.getLong(2);
				break;
			case "update statements":
				stat.ups = rs.getLong(2);
				break;
			case "delete statements":
				stat.dps = rs.getLong(2);
				break;
			}
		}
		MiscUtil.close(rs);
		return stat;
	}

	/**
	 * Opens its own connection to the standby member; both view readers swallow their own errors,
	 * so only connection failures are logged here.
	 */
	public void getDatabaseGroupStandbyInfo(GatherDatabase db, DatabaseGroupStandbyInfo standbyInfo) {
		Connection conn = null;
		
		try {
			conn = getConnection(db);

			getRapplyStat(conn, standbyInfo);
			getRapplySys(conn, standbyInfo);

		} catch (SQLException e) {
			printGatherDataException(e, db);
		} finally {
			MiscUtil.close(conn);
		}
	}

	private void getRapplyStat(Connection conn, DatabaseGroupStandbyInfo standbyInfo) {
		ResultSet rs = null;
		try {
			String sql = new StringBuilder()
					.append("select RECNT_APPLY_LEN/1.0/RECNT_APPLY_TIME*1000000, LAST_CMT_TIME, APPLY_CMT_TIME")
					.append(" from v$RAPPLY_STAT where ")
					.append(getMppSiteFilter())
					.append(";")
					.toString();
			rs = executeQuery(conn, sql);

			// Reads only the first row. The 1.0 forces floating-point division before scaling by
			// 1000000, and delay is last commit minus applied commit in milliseconds. Any
			// exception, such as a null timestamp, leaves both fields at their prior values.
			if (rs.next()) {
				standbyInfo.recntApplySpeed = rs.getDouble(1);
				standbyInfo.delay = rs.getTimestamp(2).getTime() - rs.getTimestamp(3).getTime();
			}
		} catch (Exception e) {
			return;
		} finally {
			MiscUtil.close(rs);
		}
	}

	private void getRapplySys(Connection conn, DatabaseGroupStandbyInfo dwInfo) {
		ResultSet rs = null;
		try {
			String sql = new StringBuilder()
					.append("select task_num, task_mem_used")
					.append(" from v$rapply_sys where ")
					.append(getMppSiteFilter())
					.append(";")
					.toString();
			rs = executeQuery(conn, sql);

			// Reads only the first row; on any exception the method returns quietly, and taskNum
			// and taskMemUsed keep their prior values.
			if (rs.next()) {
				dwInfo.taskNum = rs.getInt(1);
				dwInfo.taskMemUsed = rs.getLong(2);
			}
		} catch (Exception e) {
			return;
		} finally {
			MiscUtil.close(rs);
		}
	}

	public void getArchSendInfo(GatherDatabase db, List<DatabaseGroupStandbyInfo> standbyInfoList) {
		// Indexes standby records by instance name; when two share a name, the first wins and the
		// other gets no send speed.
		Map<String, DatabaseGroupStandbyInfo> standbyInfoMap = new HashMap<>();
		for (DatabaseGroupStandbyInfo stadbyInfo : standbyInfoList) {
			if (!standbyInfoMap.containsKey(stadbyInfo.getDbSymbol().getInstName())) {
				standbyInfoMap.put(stadbyInfo.getDbSymbol().getInstName(), stadbyInfo);
			}
		}

		Connection conn = null;
		ResultSet rs = null;
		try {
			conn = getConnection(db);
			String sql = new StringBuilder()
					.append("select arch_dest, recnt_send_len, recnt_send_time")
					.append(" from v$arch_send_info where ")
					.append(getMppSiteFilter())
					.append(";")
					.toString();
			rs = executeQuery(conn, sql);

			DatabaseGroupStandbyInfo standbyInfo;

			long recntSendLen, recntSendTime;

			while (rs.next()) {
				// Rows whose arch_dest matches no standby instance name are skipped.
				standbyInfo = standbyInfoMap.get(rs.getString(1));

				if (standbyInfo == null) {
					continue;
				}

				recntSendLen = rs.getLong(2);
				recntSendTime = rs.getLong(3);
				// A zero send time gives 0 rather than dividing by zero; for example, length 2000
				// and time 1000 give 2000 / 1000 * 1000000 = 2,000,000.
				standbyInfo.recntLogSendSpeed = recntSendTime == 0 ? 0 : recntSendLen / 1.0 / recntSendTime * 1000000;
			}
		} catch (Exception e) {
			printGatherDataException(e, db);
		} finally {
			MiscUtil.close(rs);
			MiscUtil.close(conn);
		}
	}

}

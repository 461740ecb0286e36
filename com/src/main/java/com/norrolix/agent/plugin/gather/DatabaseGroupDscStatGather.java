/*
 * Builds one status record for each DSC database group from the group's members of type DB.
 * getGroupStat gathers each member's DatabaseStat in parallel on AgentExecutorService and
 * serialises the results to JSON. It then reads cumulative transaction and statement counters from
 * the members twice, one second apart, and reports the difference of the sums as per-second rates.
 * beforeSendData sends the list under message code 45.
 */
package com.norrolix.agent.plugin.gather;

import com.norrolix.agent.Agent;
import com.norrolix.agent.AgentExecutorService;
import com.norrolix.agent.AgentThread;
import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDscStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseStat;
import com.norrolix.agent.shared.Freq;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.MiscUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * DSC数据库组状态采集
 *
 */
public class DatabaseGroupDscStatGather extends BaseDatabaseGather<List<DatabaseGroupDscStat>> {

	@Override
	public Freq getGatherFreq() {
		return Agent.config.gather_db_group_dsc_stat_freq.value;
	}

	@Override
	protected List<DatabaseGroupDscStat> doGatherData() throws Exception {
		// No configured groups yields null; otherwise a list is returned, empty when no DSC group
		// produced a record.
		if (groupList == null || groupList.size() == 0) {
			return null;
		}

		List<DatabaseGroupDscStat> statList = new ArrayList<>();
		for (GatherDatabase[] group : groupList) {
			if (isType(group, "DSC")) {
				DatabaseGroupDscStat stat = getGroupStat(group);
				if (stat != null) {
					statList.add(stat);
				}
			}
		}
		return statList;
	}

	protected void beforeSendData() throws Exception {
		super.beforeSendData();
		reqMsg = new ReqMsg(45, data);
	}

	/**
	 * Returns null when the group has no DB members or when no member answers the second counter
	 * pass.
	 */
	private DatabaseGroupDscStat getGroupStat(GatherDatabase[] group) {
		List<GatherDatabase> dbList = new ArrayList<>();
		for (GatherDatabase db : group) {
			if (db.isType("DB")) {
				dbList.add(db);
			}
		}
		if (dbList.size() == 0) {
			return null;
		}

		DatabaseGroupDscStat stat = new DatabaseGroupDscStat();

		// This one timestamp is stamped on every member stat and on the group record, so they all
		// share a collection moment.
		long ts = System.currentTimeMillis();

		// Pool threads add to this list concurrently, so it is synchronized; a member whose
		// collection throws is logged and left out.
		List<DatabaseStat> dbStatList = Collections.synchronizedList(new ArrayList<>());
		CountDownLatch count = new CountDownLatch(dbList.size());
		for (GatherDatabase db : dbList) {
			AgentExecutorService.submit(new AgentThread() {
				@Override
				public void run() {
					try {
						DatabaseStat dbStat = (new DatabaseStatGather()).getDatabaseStat(db);
						dbStat.setTs(ts);
						dbStatList.add(dbStat);
					} catch (Exception e) {
						printGatherDataException(e, db);
					}
					// Counted down after the try/catch so a failing member still releases the
					// latch that MiscUtil.await waits on.
					count.countDown();
				}
			});
		}
		MiscUtil.await(count);
		stat.dbStatListString = JsonUtil.toJson(dbStatList);

		Connection conn = null;

		DatabaseGroupDscStat stat1 = new DatabaseGroupDscStat();
		// First sample of cumulative counters summed over all DB members; a member that fails here
		// is left out of the second pass as well.
		List<GatherDatabase> sampledList = new ArrayList<>();
		for (GatherDatabase db : dbList) {
			try {
				conn = getConnection(db);
				DatabaseGroupDscStat statInfo = getGroupStatStatInfo(conn);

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


		DatabaseGroupDscStat stat2 = new DatabaseGroupDscStat();
		String gid = null;
		// gid comes from the first member that answers this pass; if all fail, the record and its
		// JSON are dropped.
		for (GatherDatabase db : sampledList) {
			try {
				conn = getConnection(db);
				DatabaseGroupDscStat statInfo = getGroupStatStatInfo(conn);

				stat2.tps += statInfo.tps;
				stat2.qps += statInfo.qps;
				stat2.ips += statInfo.ips;
				stat2.ups += statInfo.ups;
				stat2.dps += statInfo.dps;

				if (gid == null) {
					gid = db.getGid();
				}
			} catch (Exception e) {
				printGatherDataException(e, db);
			} finally {
				MiscUtil.close(conn);
			}
		}

		if (gid == null) {
			return null;
		}

		stat.setTs(ts);
		stat.setResID(gid);
		// Example: members summing 1000 transactions in the first pass and 1040 in the second give
		// tps = 40.
		stat.tps = stat2.tps - stat1.tps;
		stat.qps = stat2.qps - stat1.qps;
		stat.ips = stat2.ips - stat1.ips;
		stat.ups = stat2.ups - stat1.ups;
		stat.dps = stat2.dps - stat1.dps;

		// Negative deltas, e.g. from a counter reset or a member failing only in the second pass,
		// are clamped to zero.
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
	private DatabaseGroupDscStat getGroupStatStatInfo(Connection conn) throws SQLException {
		DatabaseGroupDscStat stat = new DatabaseGroupDscStat();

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

}

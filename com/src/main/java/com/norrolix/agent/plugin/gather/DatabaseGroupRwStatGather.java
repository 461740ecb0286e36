/*
 * Builds one read/write statistics record per database group of type RW. For each group it keeps
 * the members of type DB and gathers each member's DatabaseStat in parallel on the agent executor,
 * waiting until all of them finish. It then reads cumulative statement and transaction counters
 * from sys.v$sysstat on every member twice, one second apart, and reports the difference of the
 * summed counters, clamped at zero. A group with no DB members, or with no member reachable in the
 * second pass, produces no record.
 */
package com.norrolix.agent.plugin.gather;

import com.norrolix.agent.Agent;
import com.norrolix.agent.AgentExecutorService;
import com.norrolix.agent.AgentThread;
import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupRwStat;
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

public class DatabaseGroupRwStatGather extends BaseDatabaseGather<List<DatabaseGroupRwStat>> {

	@Override
	public Freq getGatherFreq() {
		return Agent.config.gather_db_group_rw_stat_freq.value;
	}

	@Override
	protected List<DatabaseGroupRwStat> doGatherData() throws Exception {
		// A null or empty group list yields null rather than an empty list.
		if (groupList == null || groupList.size() == 0) {
			return null;
		}

		List<DatabaseGroupRwStat> statList = new ArrayList<>();
		for (GatherDatabase[] group : groupList) {
			if (!isType(group, "RW")) {
				continue;
			}

			DatabaseGroupRwStat stat = getGroupStat(group);
			if (stat != null) {
				statList.add(stat);
			}
		}
		return statList;
	}

	@Override
	protected void beforeSendData() throws Exception {
		super.beforeSendData();
		reqMsg = new ReqMsg(49, data);
	}

	private DatabaseGroupRwStat getGroupStat(GatherDatabase[] group) {
		List<GatherDatabase> dbList = new ArrayList<>();
		for (GatherDatabase db : group) {
			if (db.isType("DB")) {
				dbList.add(db);
			}
		}

		if (dbList.size() == 0) {
			return null;
		}

		DatabaseGroupRwStat stat = new DatabaseGroupRwStat();
		// One timestamp, taken before any query, is shared by the group record and every member
		// DatabaseStat, so all of them carry the same time.
		final long ts = System.currentTimeMillis();
		// Worker threads add to this list concurrently, hence the synchronized wrapper; a member
		// whose gather throws is simply absent from it.
		final List<DatabaseStat> dbStatList = Collections.synchronizedList(new ArrayList<>());
		// There is one count per DB member, and each worker counts down after its try/catch, so a
		// member that fails with an Exception still releases the wait at MiscUtil.await.
		final CountDownLatch count = new CountDownLatch(dbList.size());
		for (final GatherDatabase db : dbList) {
			AgentExecutorService.submit(new AgentThread() {
				@Override
				public void run() {
					try {
						DatabaseStatGather statGather = new DatabaseStatGather();
						DatabaseStat dbStat = statGather.getDatabaseStat(db);
						dbStat.setTs(ts);
						dbStatList.add(dbStat);
					} catch (Exception e) {
						printGatherDataException(e, db);
					}
					count.countDown();
				}
			});
		}
		MiscUtil.await(count);
		// The list is serialized only after the wait, when every worker has finished adding to it.
		stat.dbStatListString = JsonUtil.toJson(dbStatList);
		
		Connection conn = null;
		DatabaseGroupRwStat stat1 = new DatabaseGroupRwStat();
		// Records the members whose first sample succeeded, so the second pass sums only those and
		// a member missing from the first pass cannot inflate the difference.
		List<GatherDatabase> sampled = new ArrayList<>();
		for (GatherDatabase db : dbList) {
			try {
				conn = getConnection(db);
				DatabaseGroupRwStat statInfo = getGroupStatStatInfo(conn);
				stat1.tps += statInfo.tps;
				stat1.qps += statInfo.qps;
				stat1.ips += statInfo.ips;
				stat1.ups += statInfo.ups;
				stat1.dps += statInfo.dps;
				sampled.add(db);
			} catch (Exception e) {
				printGatherDataException(e, db);
			} finally {
				MiscUtil.close(conn);
			}
		}

		// Pause between the two samples: the counters are cumulative, so the difference is roughly
		// the activity over this interval, e.g. select counts summing to 3000 and then 3060 give
		// qps 60.
		MiscUtil.sleep(1000L);

		DatabaseGroupRwStat stat2 = new DatabaseGroupRwStat();
		String gid = null;
		for (GatherDatabase db : dbList) {
			try {
				conn = getConnection(db);
				DatabaseGroupRwStat statInfo = getGroupStatStatInfo(conn);
				if (sampled.contains(db)) {
					stat2.tps += statInfo.tps;
					stat2.qps += statInfo.qps;
					stat2.ips += statInfo.ips;
					stat2.ups += statInfo.ups;
					stat2.dps += statInfo.dps;
				}
				// The group id comes from the first member whose second-pass query succeeds; if
				// none succeeds, the whole group is skipped below.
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
		stat.tps = stat2.tps - stat1.tps;
		stat.qps = stat2.qps - stat1.qps;
		stat.ips = stat2.ips - stat1.ips;
		stat.ups = stat2.ups - stat1.ups;
		stat.dps = stat2.dps - stat1.dps;
		// A member that answered the first pass but failed the second lowers stat2, so negative
		// differences are clamped to zero.
		if (stat.tps < 0L) {
			stat.tps = 0L;
		}
		
		if (stat.qps < 0L) {
			stat.qps = 0L;
		}
		
		if (stat.ips < 0L) {
			stat.ips = 0L;
		}
		
		if (stat.ups < 0L) {
			stat.ups = 0L;
		}
		
		if (stat.dps < 0L) {
			stat.dps = 0L;
		}
		
		return stat;
	}

	/**
	 * Reads one snapshot of cumulative counters from sys.v$sysstat, restricted by the site filter
	 * from getMppSiteFilter, and maps each counter name onto a field of a fresh
	 * DatabaseGroupRwStat; unmatched names leave their field untouched.
	 */
	private DatabaseGroupRwStat getGroupStatStatInfo(Connection conn) throws SQLException {
		DatabaseGroupRwStat stat = new DatabaseGroupRwStat();
		StringBuilder sql = new StringBuilder();
		sql.append("select stat.name, stat.stat_val");
		sql.append(" from sys.v$sysstat stat");
		sql.append(" where ");
		sql.append(getMppSiteFilter());
		sql.append(" and stat.name in (");
		sql.append("'transaction total count', ");
		sql.append("'transaction commit count', ");
		sql.append("'transaction rollback count', ");
		sql.append("'select statements', ");
		sql.append("'insert statements', ");
		sql.append("'delete statements', ");
		sql.append("'update statements'");
		sql.append(");");
		ResultSet rs = executeQuery(conn, sql.toString());
		while (rs.next()) {
			switch (rs.getString(1)) {
			// The transaction total count feeds tps, while the commit and rollback counts fill
			// tcps and trps, which getGroupStat does not carry into the group record.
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
			case "update statements":
				stat.ups = rs.getLong(2);
				break;
			case "delete statements":
				stat.dps = rs.getLong(2);
				break;
			case "insert statements":
				stat.ips = rs.getLong(2);
				break;
			}
		}
		MiscUtil.close(rs);
		return stat;
	}

}

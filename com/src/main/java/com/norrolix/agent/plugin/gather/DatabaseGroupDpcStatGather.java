/*
 * Builds one statistics record per DPC group. In parallel, it collects a DatabaseStat for every
 * member through DatabaseStatGather and stores them as JSON in dbStatListString. It then derives
 * per-second counts from the first SP member that answers, by reading the summed sysstat counters
 * twice, one second apart. Groups for which no SP member succeeds produce null and are skipped.
 * beforeSendData wraps the list with code 43.
 */
package com.norrolix.agent.plugin.gather;

import com.norrolix.agent.Agent;
import com.norrolix.agent.AgentExecutorService;
import com.norrolix.agent.AgentThread;
import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDpcStat;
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
 * 数据库集群 - 监控 - 数据节点 - 统计信息</br>
 * 所有 DPC 集群 SP 节点的 TPS、QPS、IPS、UPS 和 DPS 之和，以及各节点的统计信息
 */
public class DatabaseGroupDpcStatGather extends BaseDatabaseGather<List<DatabaseGroupDpcStat>> {

	@Override
	public Freq getGatherFreq() {
		return Agent.config.gather_db_group_dpc_stat_freq.value;
	}

	@Override
	protected List<DatabaseGroupDpcStat> doGatherData() throws Exception {
		if (null == groupList || groupList.size() == 0) {
			return null;
		}
		List<DatabaseGroupDpcStat> statList = new ArrayList<>();
		for (GatherDatabase[] group : groupList) {
			if (isType(group, "DPC")) {
				DatabaseGroupDpcStat stat = getGroupStat(group);
				if (null != stat) {
					statList.add(stat);
				}
			}
		}
		return statList;
	}

	@Override
	protected void beforeSendData() throws Exception {
		super.beforeSendData();
		reqMsg = new ReqMsg(43, data);
	}

	private DatabaseGroupDpcStat getGroupStat(GatherDatabase[] group) {
		DatabaseGroupDpcStat stat = new DatabaseGroupDpcStat();
		long ts = System.currentTimeMillis();
		// Worker threads add to this list concurrently, hence the synchronized wrapper. The latch
		// counts one per member, so await waits for all of them.
		List<DatabaseStat> dbStatList = Collections.synchronizedList(new ArrayList<>());
		CountDownLatch count = new CountDownLatch(group.length);
		for (GatherDatabase db: group) {
			AgentExecutorService.submit(new AgentThread() {
				@Override
				public void run() {
					try {
						DatabaseStat dbStat = new DatabaseStatGather().getDatabaseStat(db);
						dbStat.setTs(ts);
						dbStatList.add(dbStat);
					} catch (Exception e) {
						printGatherDataException(e, db);
					}
					// This runs after success or after a caught Exception, so each task counts
					// down once.
					count.countDown();
				}
			});
		}
		MiscUtil.await(count);
		// The JSON is built before any SP member is tried; if none succeeds, the whole record is
		// discarded.
		stat.dbStatListString = JsonUtil.toJson(dbStatList);
		for (GatherDatabase db: group) {
			if (db.isType("SP")) {
				Connection conn = null;
				try {
					conn = getConnection(db);
					DatabaseGroupDpcStat stat1 = getGroupStatStatInfo(conn);
					// The one-second gap turns counter differences into per-second figures; for
					// example, a total count of 1,200 and then 1,350 gives a tps of 150.
					MiscUtil.sleep(1000);
					DatabaseGroupDpcStat stat2 = getGroupStatStatInfo(conn);
					stat.setTs(ts);
					stat.setResID(db.getGid());
					stat.tps = stat2.tps - stat1.tps;
					stat.qps = stat2.qps - stat1.qps;
					stat.ips = stat2.ips - stat1.ips;
					stat.ups = stat2.ups - stat1.ups;
					stat.dps = stat2.dps - stat1.dps;
					// If a counter is lower on the second read, the negative difference is clamped
					// to 0.
					if (stat.tps < 0)
						stat.tps = 0;
					if (stat.qps < 0)
						stat.qps = 0;
					if (stat.ips < 0)
						stat.ips = 0;
					if (stat.ups < 0)
						stat.ups = 0;
					if (stat.dps < 0)
						stat.dps = 0;
					// The first SP member that completes both reads supplies the rates. A failing
					// member is logged, its connection is closed in finally, and the next SP
					// member is tried.
					return stat;
				} catch (Exception e) {
					printGatherDataException(e, db);
				} finally {
					MiscUtil.close(conn);
				}
			}
		}
		return null;
	}

	private DatabaseGroupDpcStat getGroupStatStatInfo(Connection conn) throws SQLException {
		DatabaseGroupDpcStat stat = new DatabaseGroupDpcStat();
		StringBuilder sql = new StringBuilder();
		sql.append("select stat.name, stat.stat_val");
		// Each stat row is joined to SP-mode raft rows, and values sharing a name are summed by
		// the += below. Only tps, qps, ips, ups and dps are copied into the result; tcps and trps
		// are accumulated but not used there.
		sql.append(" from sys.v$sysstat stat, sys.dpc_bp_raft raft");
		sql.append(" where");
		sql.append(" sf_get_ep_seqno(stat.rowid) = raft.raft_id");
		sql.append(" and raft.dpc_mode = 'SP'");
		sql.append(" and stat.name in ('transaction total count', 'transaction commit count', 'transaction rollback count', " +
				"'select statements', 'insert statements', 'delete statements', 'update statements');");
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
				stat.ips += rs.getLong(2);
				break;
			case "update statements":
				stat.ups += rs.getLong(2);
				break;
			case "delete statements":
				stat.dps += rs.getLong(2);
				break;
			default:
				break;
			}
		}
		MiscUtil.close(rs);
		return stat;
	}

}

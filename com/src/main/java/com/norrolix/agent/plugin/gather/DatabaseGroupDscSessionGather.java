/*
 * Collects the sessions of every group that isType reports as DSC. Unlike the DPC case, every
 * member of type DB is queried, not just one. For each such member, the inherited
 * getDatabaseGroupSessionList is called with the list of all DB members, and the results are
 * merged. beforeSendData wraps the list with code 57.
 */
package com.norrolix.agent.plugin.gather;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDscSession;
import com.norrolix.agent.shared.Freq;
import com.norrolix.agent.util.msg.ReqMsg;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 数据库集群 - 监控 - 数据节点 - 会话</br>
 * 所有 DSC 集群会话。
 */
public class DatabaseGroupDscSessionGather extends
		BaseDatabaseGroupSessionGather<List<DatabaseGroupDscSession>> {

	@Override
	public Freq getGatherFreq() {
		return Agent.config.gather_db_group_dsc_session_freq.value;
	}

	@Override
	protected List<DatabaseGroupDscSession> doGatherData() throws Exception {
		// With no groups at all this returns null; groups that exist without a DSC group give an
		// empty list.
		if (null == groupList || groupList.size() == 0) {
			return null;
		}
		List<DatabaseGroupDscSession> sessionList = new ArrayList<>();
		for (GatherDatabase[] group : groupList) {
			if (isType(group, "DSC")) {
				sessionList.addAll(getGroupSessionList(group));
			}
		}
		return sessionList;
	}

	@Override
	protected void beforeSendData() throws Exception {
		super.beforeSendData();
		reqMsg = new ReqMsg(57, data);
	}

	private List<DatabaseGroupDscSession> getGroupSessionList(GatherDatabase[] group) {
		List<GatherDatabase> dbList = new ArrayList<>();
		for (GatherDatabase db: group) {
			if (db.isType("DB")) {
				dbList.add(db);
			}
		}
		// A group with no DB member contributes nothing.
		if (dbList.size() == 0) {
			return new ArrayList<>();
		}
		List<DatabaseGroupDscSession> sesssionList = new ArrayList<>();
		// One timestamp is taken per group and passed for every member, so all of the group's
		// queries receive the same ts.
		long ts = System.currentTimeMillis();
		for (GatherDatabase db: dbList) {
			// Results that are not DatabaseGroupDscSession are dropped before they are merged.
			sesssionList.addAll(getDatabaseGroupSessionList(ts, dbList, "DSC", db).stream()
					.filter(obj -> obj instanceof DatabaseGroupDscSession)
					.map(obj -> (DatabaseGroupDscSession)obj)
					.collect(Collectors.toList()));
		}
		return sesssionList;
	}

}

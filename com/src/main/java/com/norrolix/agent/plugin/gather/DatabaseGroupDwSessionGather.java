/*
 * Collects session records for each DW database group. doGatherData picks the DW groups,
 * getGroupSessionList queries each DB-type member through the base class's
 * getDatabaseGroupSessionList, and beforeSendData sends the combined list under message code 60.
 */
package com.norrolix.agent.plugin.gather;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDwSession;
import com.norrolix.agent.shared.Freq;
import com.norrolix.agent.util.msg.ReqMsg;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * DW数据库组会话采集
 *
 */
public class DatabaseGroupDwSessionGather extends BaseDatabaseGroupSessionGather<List<DatabaseGroupDwSession>> {

	@Override
	public Freq getGatherFreq() {
		return Agent.config.gather_db_group_dw_session_freq.value;
	}

	@Override
	protected List<DatabaseGroupDwSession> doGatherData() throws Exception {
		if (groupList == null || groupList.size() == 0) {
			return null;
		}

		List<DatabaseGroupDwSession> sessionList = new ArrayList<>();
		for (GatherDatabase[] group : groupList) {
			if (isType(group, "DW")) {
				sessionList.addAll(getGroupSessionList(group));
			}
		}
		return sessionList;
	}

	protected void beforeSendData() throws Exception {
		super.beforeSendData();
		reqMsg = new ReqMsg(60, data);
	}

	private List<DatabaseGroupDwSession> getGroupSessionList(GatherDatabase[] group) {
		List<GatherDatabase> dbList = new ArrayList<>();
		for (GatherDatabase db : group) {
			if (db.isType("DB")) {
				dbList.add(db);
			}
		}
		// A group without DB members contributes an empty list, so addAll in doGatherData needs no
		// null check.
		if (dbList.size() == 0) {
			return new ArrayList<>();
		}

		List<DatabaseGroupDwSession> sesssionList = new ArrayList<>();

		// One timestamp shared by all members ties the group's sessions to the same collection
		// moment.
		long ts = System.currentTimeMillis();

		for (GatherDatabase db : dbList) {
			// Only DatabaseGroupDwSession elements of the returned list are kept and cast.
			sesssionList.addAll(getDatabaseGroupSessionList(ts, dbList, "DW", db).stream()
					.filter(obj -> obj instanceof DatabaseGroupDwSession).map(obj -> (DatabaseGroupDwSession) obj)
					.collect(Collectors.toList()));
		}

		return sesssionList;
	}

}

/*
 * Collects session records for each MCOPY database group and sends them under message code 62.
 * getGroupSessionList queries each member through the base class's getDatabaseGroupSessionList.
 */
package com.norrolix.agent.plugin.gather;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMcopySession;
import com.norrolix.agent.shared.Freq;
import com.norrolix.agent.util.msg.ReqMsg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * MCOPY数据库组会话采集
 *
 */
public class DatabaseGroupMcopySessionGather extends BaseDatabaseGroupSessionGather<List<DatabaseGroupMcopySession>> {

	@Override
	public Freq getGatherFreq() {
		return Agent.config.gather_db_group_mcopy_session_freq.value;
	}

	@Override
	protected List<DatabaseGroupMcopySession> doGatherData() throws Exception {
		if (groupList == null || groupList.size() == 0) {
			return null;
		}

		List<DatabaseGroupMcopySession> sessionList = new ArrayList<>();
		for (GatherDatabase[] group : groupList) {
			if (isType(group, "MCOPY")) {
				sessionList.addAll(getGroupSessionList(group));
			}
		}
		return sessionList;
	}

	protected void beforeSendData() throws Exception {
		super.beforeSendData();
		reqMsg = new ReqMsg(62, data);
	}

	private List<DatabaseGroupMcopySession> getGroupSessionList(GatherDatabase[] group) {
		List<DatabaseGroupMcopySession> sesssionList = new ArrayList<>();

		// One timestamp shared by all members of the group.
		long ts = System.currentTimeMillis();
		
		// Unlike the DW gatherer, members are not filtered by DB type: each one is queried, the
		// whole group is passed as a fixed-size list view, and only DatabaseGroupMcopySession
		// results are kept.
		for (GatherDatabase db : group) {
			sesssionList.addAll(getDatabaseGroupSessionList(ts, Arrays.asList(group), "MCOPY", db).stream()
					.filter(obj -> obj instanceof DatabaseGroupMcopySession).map(obj -> (DatabaseGroupMcopySession) obj)
					.collect(Collectors.toList()));
		}

		return sesssionList;
	}

}

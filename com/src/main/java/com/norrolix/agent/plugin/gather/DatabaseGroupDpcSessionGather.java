/*
 * Collects the sessions of every group that isType reports as DPC and hands the combined list to
 * the base class for sending. doGatherData walks the inherited groupList and, for each DPC group,
 * asks the inherited getDatabaseGroupSessionList for that group's sessions through one SP member.
 * beforeSendData then wraps the gathered data in a ReqMsg with code 56.
 */
package com.norrolix.agent.plugin.gather;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDpcSession;
import com.norrolix.agent.shared.Freq;
import com.norrolix.agent.util.msg.ReqMsg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 数据库集群 - 监控 - 数据节点 - 会话</br>
 * 所有 DPC 集群会话。
 */
public class DatabaseGroupDpcSessionGather extends
		BaseDatabaseGroupSessionGather<List<DatabaseGroupDpcSession>> {

	@Override
	public Freq getGatherFreq() {
		return Agent.config.gather_db_group_dpc_session_freq.value;
	}

	@Override
	protected List<DatabaseGroupDpcSession> doGatherData() throws Exception {
		// With no groups at all this returns null rather than an empty list; groups that exist but
		// include no DPC group give an empty list.
		if (null == groupList || groupList.size() == 0) {
			return null;
		}
		List<DatabaseGroupDpcSession> sessionList = new ArrayList<>();
		for (GatherDatabase[] group : groupList) {
			if (isType(group, "DPC")) {
				sessionList.addAll(getGroupSessionList(group));
			}
		}
		return sessionList;
	}

	@Override
	protected void beforeSendData() throws Exception {
		super.beforeSendData();
		// The message is built after the base step has run, so this assignment is what reqMsg
		// holds afterwards.
		reqMsg = new ReqMsg(56, data);
	}

	/**
	 * Only the first member that reports SP is queried, with the whole group passed as the member
	 * list. Results that are not DatabaseGroupDpcSession are dropped, and a group with no SP
	 * member gives an empty list.
	 */
	private List<DatabaseGroupDpcSession> getGroupSessionList(GatherDatabase[] group) {
		for (GatherDatabase db: group) {
			if (db.isType("SP")) {
				return getDatabaseGroupSessionList(System.currentTimeMillis(), Arrays.asList(group), 
						"DPC", db)
						.stream()
						.filter(obj -> obj instanceof DatabaseGroupDpcSession)
						.map(obj -> (DatabaseGroupDpcSession)obj)
						.collect(Collectors.toList());
			}
		}
		return new ArrayList<>();
	}

}

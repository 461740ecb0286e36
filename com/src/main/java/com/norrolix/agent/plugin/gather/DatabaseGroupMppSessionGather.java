/*
 * Collects session records for MPP database groups and sends them as a request of type 58. For
 * each MPP group, the first member of type DB drives the base-class session query over the whole
 * group, and only DatabaseGroupMppSession entries are kept.
 */
package com.norrolix.agent.plugin.gather;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMppSession;
import com.norrolix.agent.shared.Freq;
import com.norrolix.agent.util.msg.ReqMsg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class DatabaseGroupMppSessionGather extends BaseDatabaseGroupSessionGather<List<DatabaseGroupMppSession>> {
	
	@Override
	public Freq getGatherFreq() {
		return Agent.config.gather_db_group_mpp_session_freq.value;
	}
	
	@Override
	protected List<DatabaseGroupMppSession> doGatherData() throws Exception {
		if(groupList==null||groupList.size()==0) {
			return null;
		}
		
		List<DatabaseGroupMppSession> sessionList=new ArrayList<>();
		for(GatherDatabase[] group:groupList) {
			if(isType(group,"MPP")) {
				sessionList.addAll(getGroupSessionList(group));
			}
		}
		return sessionList;
	}

	@Override
	protected void beforeSendData() throws Exception {
		super.beforeSendData();
		reqMsg=new ReqMsg(58, data);
	}
	
	private List<DatabaseGroupMppSession> getGroupSessionList(GatherDatabase[] group) {
		for(GatherDatabase db:group) {
			if(db.isType("DB")) {
				// Only the first DB member is queried, and its results are filtered to MPP
				// sessions; a group with no DB member contributes an empty list.
				return getDatabaseGroupSessionList(System.currentTimeMillis(),Arrays.asList(group),"MPP",db).stream()
						.filter(obj->obj instanceof DatabaseGroupMppSession)
						.map(obj -> (DatabaseGroupMppSession) obj)
						.collect(Collectors.toList());
			}
		}
		return new ArrayList<>();
	}
}

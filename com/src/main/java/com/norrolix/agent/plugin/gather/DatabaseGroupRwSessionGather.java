/*
 * Collects session records for RW database groups and sends them as a request of type 59. For each
 * RW group, the DB-type members are picked out, and each of them in turn drives the base-class
 * session query over that member list with one shared timestamp. Only DatabaseGroupRwSession
 * entries are kept and concatenated.
 */
package com.norrolix.agent.plugin.gather;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupRwSession;
import com.norrolix.agent.shared.Freq;
import com.norrolix.agent.util.msg.ReqMsg;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class DatabaseGroupRwSessionGather extends BaseDatabaseGroupSessionGather<List<DatabaseGroupRwSession>> {

	@Override
	public Freq getGatherFreq() {
		return Agent.config.gather_db_group_rw_session_freq.value;
	}
	
	@Override
	protected List<DatabaseGroupRwSession> doGatherData() throws Exception {
		// With no groups the result is null rather than an empty list.
		if(groupList==null||groupList.size()==0) {
			return null;
		}
		
		List<DatabaseGroupRwSession> sessionList=new ArrayList<>();
		for(GatherDatabase[] group:groupList) {
			if(isType(group,"RW")) {
				sessionList.addAll(getGroupSessionList(group));
			}
		}
		return sessionList;
	}

	@Override
	protected void beforeSendData() throws Exception {
		super.beforeSendData();
		reqMsg=new ReqMsg(59, data);
	}
	
	private List<DatabaseGroupRwSession> getGroupSessionList(GatherDatabase[] group) {
		List<GatherDatabase> dbList=new ArrayList<>();
		for(GatherDatabase db:group) {
			if(db.isType("DB")) {
				dbList.add(db);
			}
		}
		
		// A group without DB-type members yields an empty list and issues no query.
		if(dbList.size()==0) {
			return new ArrayList<>();
		}
		
		List<DatabaseGroupRwSession> sesssionList=new ArrayList<>();
		// One timestamp for the whole group keeps the records gathered from different members in
		// the same snapshot.
		long ts=System.currentTimeMillis();
		for(GatherDatabase db:dbList) {
			// Each DB member passes the full DB list along with itself, and only RW session
			// objects from each result are added to the group list.
			sesssionList.addAll(getDatabaseGroupSessionList(ts,dbList,"RW",db).stream()
					.filter(obj->obj instanceof DatabaseGroupRwSession)
					.map(obj -> (DatabaseGroupRwSession) obj)
					.collect(Collectors.toList()));
		}
		return sesssionList;
	}
}

/*
 * Alerts on archive queues whose waiting value meets the rule thresholds. getRealValue returns the
 * queue list from DatabaseArchStat. compare runs the base comparison on each queue and keeps the
 * matching queues in alertArchList, which getAlertMsg lists. compare must run before getAlertMsg
 * for the message to reflect the latest check.
 */
package com.norrolix.dem.server.checker;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseArchQueue;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseArchStat;

import java.util.ArrayList;
import java.util.List;

public class DBArchWaitingChecker extends AlertRuleChecker {

	/**
	 * Each entry is {queue type, waiting value as text}, rebuilt on each compare call.
	 */
	List<String[]> alertArchList = null;
	
	@Override
	protected boolean compare(Object realValue, Object alertValue1, Object alertValue2) {
		if(alertArchList == null){
			alertArchList = new ArrayList<String[]>();
		}else{
			// Clearing keeps only the matches from the latest compare call.
			alertArchList.clear();
		}
		
		List<DatabaseArchQueue> archStatList = (List<DatabaseArchQueue>) realValue;
		for(DatabaseArchQueue archStat: archStatList){
			if(super.compare(archStat.getWaiting(), alertValue1, alertValue2)){
				alertArchList.add(new String[]{archStat.getType(),String.valueOf(archStat.getWaiting())});
			}
		}
		
		// True when at least one queue matched.
		if(alertArchList != null && alertArchList.size() > 0){
			return true;
		}
		
		return false;
	}
	
	@Override
	public String getAlertMsg() {
		// With no matches, the base message is used instead.
		if(alertArchList == null || alertArchList.size() == 0){
			return super.getAlertMsg();
		}
		
		StringBuffer msg = new StringBuffer(256);
		msg.append(rule.getRuleItem().name + rule.getOpAndValue());

		msg.append(", 告警归档包括( ");
		for(String[] alertArch: alertArchList){
			// A queue of type A with waiting 4 appends "[A]:4; ".
			msg.append("["+alertArch[0] + "]:" + alertArch[1] + "; ");
		}
		msg.append(")");
		
		return msg.toString();
	}

	@Override
	public Object getRealValue() {
		if(gatherData instanceof DatabaseArchStat){
			DatabaseArchStat archStat = (DatabaseArchStat) gatherData;
			return archStat.getArchQueueList();
		}
		
		return null;
	}

	

}

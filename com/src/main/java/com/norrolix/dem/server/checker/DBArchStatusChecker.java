/*
 * Alerts when any archive listed in DatabaseInfo gather data has status "INVALID". check is
 * overridden whole, so the rule's threshold values are not compared. getAlertMsg names each
 * invalid archive with its status.
 */
package com.norrolix.dem.server.checker;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseArch;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseInfo;

import dm.jdbc.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class DBArchStatusChecker extends AlertRuleChecker{
	/**
	 * Archives found invalid by the latest check call; read by getAlertMsg.
	 */
	private List<DatabaseArch> archList;

	@Override
	public Boolean check() {
		// The list is cleared before the null checks, so a null result leaves it empty and
		// getAlertMsg falls back to the base message.
		if(archList == null){
			archList = new ArrayList<DatabaseArch>();
		}else{
			archList.clear();
		}
		
		List<DatabaseArch> realValue = (List<DatabaseArch>) getRealValue();
		if(rule == null || realValue == null) {
			// A missing rule or a null archive list gives null rather than false.
			return null;
		}
		
		for(DatabaseArch arch : realValue) {
			if(StringUtil.equals(arch.getStatus(), "INVALID")) {
				archList.add(arch);
			}
		}
		
		if(archList != null && archList.size() > 0) {
			return true;
		}
		
		return false;
	}
	
	@Override
	public String getAlertMsg() {
		if(archList == null || archList.size() == 0){
			return super.getAlertMsg();
		}
		
		StringBuffer msg = new StringBuffer(256);
		msg.append(rule.getRuleItem().name + rule.getOpAndValue());

		msg.append(", 告警归档包括( ");
		for(DatabaseArch arch: archList){
			// An invalid archive named A appends "[A]:INVALID; ".
			msg.append("["+arch.getName() + "]:" + arch.getStatus() + "; ");
		}
		msg.append(")");
		
		return msg.toString();
	}

	@Override
	public Object getRealValue() {
		if(gatherData instanceof DatabaseInfo){
			DatabaseInfo dbInfo = (DatabaseInfo) gatherData;
			return dbInfo.getArchList();
		}
		
		return null;
	}

	

}

/*
 * Alerts on archive files whose increase rate meets the rule thresholds. getRealValue returns the
 * increase-rate list from DatabaseArchStat. compare runs the base comparison on each file and
 * keeps the matching files in alertArchList, which getAlertMsg lists. compare must run before
 * getAlertMsg for the message to reflect the latest check.
 */
package com.norrolix.dem.server.checker;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseArchFile;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseArchStat;

import java.util.ArrayList;
import java.util.List;

public class DBArchFileIncreaseRateChecker extends AlertRuleChecker {

	/**
	 * Each entry is {file name, increase rate as text}, rebuilt on each compare call.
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
		
		List<DatabaseArchFile> archFileList = (List<DatabaseArchFile>) realValue;
		for(DatabaseArchFile archFile: archFileList){
			if(super.compare(archFile.getIncreaseRate(), alertValue1, alertValue2)){
				alertArchList.add(new String[]{archFile.getName(),String.valueOf(archFile.getIncreaseRate())});
			}
		}
		
		// True when at least one file matched.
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
			// A file named A with rate 7 appends "[A]:7; ".
			msg.append("["+alertArch[0] + "]:" + alertArch[1] + "; ");
		}
		msg.append(")");
		
		return msg.toString();
	}

	@Override
	public Object getRealValue() {
		if(gatherData instanceof DatabaseArchStat){
			DatabaseArchStat archStat = (DatabaseArchStat) gatherData;
			return archStat.getArchFileIncreaseRateList();
		}
		
		return null;
	}

}

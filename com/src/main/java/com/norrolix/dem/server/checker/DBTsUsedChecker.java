/*
 * Alerts on tablespaces whose used-space percentage crosses the threshold. compare checks each
 * tablespace in the gathered list and keeps pairs of name and formatted percentage in alertTsList.
 * getAlertMsg lists those pairs in parentheses. Before compare first runs the list is null and no
 * message is produced.
 */
package com.norrolix.dem.server.checker;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTs;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTsStat;
import com.norrolix.common.util.UnitUtil;

import java.util.ArrayList;
import java.util.List;

public class DBTsUsedChecker extends AlertRuleChecker {
	
	List<String []> alertTsList = null; // (表空间名：第一个，已用空间比率：第二个)

	@SuppressWarnings("unchecked")
	@Override
	protected boolean compare(Object realValue, Object alertValue1, Object alertValue2) {
		if(alertTsList == null) {
			alertTsList = new ArrayList<String []> ();
		} else {
			// Cleared rather than replaced, so each evaluation reports only its own matches.
			alertTsList.clear();
		}
			
		List<DatabaseTs> tsList = (List<DatabaseTs>)realValue;
		for(DatabaseTs ts : tsList) {
			double usedPercent = ts.getUsedPercent();
			// The raw double is compared; only the stored copy is formatted for display.
			if(super.compare(usedPercent, alertValue1, alertValue2)) {
				alertTsList.add(new String[] {ts.getName(), UnitUtil.formatPercent(usedPercent)});
			}
		}	
		
		if(alertTsList != null && alertTsList.size() > 0)
			return true;
		return false;
	}
	
	@Override
	public String getAlertMsg() {
		if(alertTsList == null || alertTsList.size() <= 0) {
			return null;
		}
			
		StringBuffer str = new StringBuffer(256);
		str.append(rule.getRuleItem().name + rule.getOpAndValue());
		
		str.append(", 告警表空间包括( ");
		for(String[] ts : alertTsList) {
			// Each entry is written as "[name]:percent; ".
			str.append("[" + ts[0] + "]:" + ts[1] + "; ");
		}
		str.append(")");
		return str.toString();
	}

	@Override
	public Object getRealValue() {
		if (gatherData instanceof DatabaseTsStat) {
			DatabaseTsStat dbTsStat = (DatabaseTsStat) gatherData;
			return dbTsStat.getTsList();
		} else {
			return null;
		}
	}
}

/*
 * Alerts on database server log entries whose level reaches the level set as the rule's first
 * alert value. compare walks the log list from DatabaseServerLogStat and keeps the entries that
 * pass compareLogLevel in alertLogList. getAlertMsg renders the kept entries after the rule name,
 * separated by HTML line breaks.
 */
package com.norrolix.dem.server.checker;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseServerLog;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseServerLogStat;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;

import java.util.ArrayList;
import java.util.List;

public class DBLogChecker extends AlertRuleChecker {
	/**
	 * Filled by compare and read by getAlertMsg.
	 */
	private List<DatabaseServerLog> alertLogList = new ArrayList<DatabaseServerLog>(16);

	@Override
	public Object getRealValue() {
		if(gatherData instanceof DatabaseServerLogStat){
			return ((DatabaseServerLogStat)gatherData).getDbServerLogList();
		}
		
		return null;
	}

	@Override
	protected boolean compare(Object realValue, Object alertValue1, Object alertValue2) {
		List<DatabaseServerLog> logList = (List<DatabaseServerLog>) realValue;
		// An empty log list returns false without touching alertLogList.
		if(logList.size()==0) {
			return false;
		}
		for(DatabaseServerLog log:logList) {
			if(compareLogLevel(log.getLogLevelStr(),alertValue1.toString())) {
				alertLogList.add(log);
			}
		}
		if(alertLogList.size()>0) {
			return true;
		}
		return false;
	}
	
	/**
	 * FATAL entries always match. ERROR entries match unless the configured level is FATAL. WARN
	 * entries match only when the configured level is WARN. Any other level never matches. For
	 * example, with ERROR configured, FATAL and ERROR entries match but WARN entries do not.
	 */
	private boolean compareLogLevel(String level1,String level2) {
		if(CStringUtil.equals(level1, DatabaseServerLog.LOG_LEVEL_FATAL_STR)) {
			return true;
		}else if(CStringUtil.equals(level1, DatabaseServerLog.LOG_LEVEL_ERROR_STR)) {
			if(!CStringUtil.equals(level2, DatabaseServerLog.LOG_LEVEL_FATAL_STR)) {
				return true;
			}
		}
		else if(CStringUtil.equals(level1, DatabaseServerLog.LOG_LEVEL_WARN_STR)) {
			if(CStringUtil.equals(level2, DatabaseServerLog.LOG_LEVEL_WARN_STR)) {
				return true;
			}
		}
		return false;
	}
	@Override
	public String getAlertMsg() {
		if(alertLogList.size()==0) {
			// With no matched entries, the message is null.
			return null;
		}
		StringBuilder builder = new StringBuilder(128);
		builder.append(rule.getRuleItem().name);
		for(DatabaseServerLog log:alertLogList) {
			// Each entry adds two line breaks, then the log time formatted by CDateUtil style 5,
			// then the level in brackets, then the content.
			builder.append("<br/>");
			builder.append("<br/>");
			builder.append(CDateUtil.getDateString(log.logTime, 5));
			builder.append("["+log.getLogLevelStr()+"]");
			builder.append(log.logContent);
		}
		return builder.toString();
	}

}

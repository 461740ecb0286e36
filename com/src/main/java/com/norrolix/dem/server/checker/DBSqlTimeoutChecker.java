/*
 * Flags SQL statements whose execution time crosses the rule threshold. getRealValue hands over
 * the whole SQL list from a log-file or log-view statistic. The overridden compare tests each
 * statement's time used and stores the matches in timeoutSqlList. getAlertMsg reads that list
 * later, so compare must run before the message is built.
 */
package com.norrolix.dem.server.checker;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSql;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSqlLogFileStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSqlLogViewStat;

import java.util.ArrayList;
import java.util.List;

public class DBSqlTimeoutChecker extends AlertRuleChecker {
	/**
	 * Shared between compare and getAlertMsg. It stays null until compare first runs, and
	 * getAlertMsg returns null while it is null or empty.
	 */
	List<DatabaseSql> timeoutSqlList = null;

	@SuppressWarnings("unchecked")
	@Override
	protected boolean compare(Object realValue, Object alertValue1, Object alertValue2) {
		if(timeoutSqlList == null){
			timeoutSqlList = new ArrayList<DatabaseSql>();
		} else {
			// Cleared on each compare so matches from an earlier evaluation do not reach the new
			// message.
			timeoutSqlList.clear();
		}
		
		List<DatabaseSql> sqlList = (List<DatabaseSql>) realValue;
		for(DatabaseSql sql : sqlList) {
			if(super.compare(sql.getTimeUsed(), alertValue1, alertValue2)){
				timeoutSqlList.add(sql);
			}
		}
		
		if(timeoutSqlList != null && timeoutSqlList.size() > 0)
			return true;
		return false;
	}


	@SuppressWarnings("unchecked")
	@Override
	public Object getRealValue() {
		if(gatherData instanceof DatabaseSqlLogFileStat){
			DatabaseSqlLogFileStat dbSqlLogFileStat = (DatabaseSqlLogFileStat) gatherData;
			if(dbSqlLogFileStat.getDbSqlLogList()!=null	&& dbSqlLogFileStat.getDbSqlLogList().size()>0){
				return dbSqlLogFileStat.getDbSqlLogList();
			}
		}
		
		if(gatherData instanceof DatabaseSqlLogViewStat)
		{
			DatabaseSqlLogViewStat dbSqlLogViewStat = (DatabaseSqlLogViewStat) gatherData;
			if(dbSqlLogViewStat.getDbSqlList()!=null	&& dbSqlLogViewStat.getDbSqlList().size()>0)
			{
				return dbSqlLogViewStat.getDbSqlList();
			}
		}
		
		return null;
	}

	@Override
	public String getAlertMsg() {
		if(timeoutSqlList == null || timeoutSqlList.size() == 0)
			return null;
		
		String sql = null;
		StringBuilder msg = new StringBuilder();
		msg.append(rule.getRuleItem().name);
		msg.append("<br/>");
		for (DatabaseSql dbSql : timeoutSqlList) {
			sql = dbSql.getSqlText();
			msg.append(sql);
			msg.append("<br/>");
			msg.append("执行时间：" + dbSql.getTimeUsed() + " ms ");
			msg.append("<br/>");
			msg.append("<br/>");
			// Once the text reaches 4000 characters it is cut back to index 3994 and ended with
			// "...", so the result is 3997 characters and the remaining statements are left out.
			if (msg.length() >= 4000) {
				msg.replace(3994, msg.length(), "...");
				break;
			}

		}
		return msg.toString();
	}

}

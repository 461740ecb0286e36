/*
 * Raises an alert when collected SQL records carry an error code. getRealValue takes the SQL list
 * from a log-file or a log-view statistic and keeps only the entries with a non-empty error code.
 * check fires when that filtered list has entries. getAlertMsg calls getRealValue again and
 * renders each kept entry as HTML.
 */
package com.norrolix.dem.server.checker;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSql;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSqlLogFileStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSqlLogViewStat;
import com.norrolix.common.cutil.CStringUtil;

import dm.jdbc.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class DBSqlErrChecker extends AlertRuleChecker {

	@SuppressWarnings("unchecked")
	@Override
	public Object getRealValue() {
		
		List<DatabaseSql> sqlList=new ArrayList<DatabaseSql>();
		// For log-view data the second block replaces this list. A null or empty source list
		// leaves the starting empty list in place.
		if(gatherData instanceof DatabaseSqlLogFileStat){		
			DatabaseSqlLogFileStat dbSqlLogFileStat = (DatabaseSqlLogFileStat) gatherData;
			if(dbSqlLogFileStat.getDbSqlLogList()!=null	&& dbSqlLogFileStat.getDbSqlLogList().size()>0){
				sqlList = dbSqlLogFileStat.getDbSqlLogList();
			}
		}
		
		if(gatherData instanceof DatabaseSqlLogViewStat)
		{
			DatabaseSqlLogViewStat dbsqlLogViewStat = (DatabaseSqlLogViewStat) gatherData;
			if(dbsqlLogViewStat.getDbSqlList() !=null 
					&& dbsqlLogViewStat.getDbSqlList().size()>0)
			{
				sqlList = dbsqlLogViewStat.getDbSqlList();
			}
		}
		
		// Neither source had entries, so check returns null here rather than false.
		if(sqlList == null || sqlList.size() == 0 )
		{
			return null;
		}
		
		List<DatabaseSql> resutlList = new ArrayList<DatabaseSql>();
		
		// The result can be empty when no entry has an error code, and check then reports false.
		for(DatabaseSql dbSql : sqlList)
		{
			if(StringUtil.isNotEmpty(dbSql.getEcptCode()))
			{
				resutlList.add(dbSql);
			}
		}
		return resutlList;
	}

	@SuppressWarnings("unchecked")
	@Override
	public String getAlertMsg() {
		List<DatabaseSql> errList = (List<DatabaseSql>) getRealValue();
		String sql = null;
		StringBuilder msg = new StringBuilder();
		msg.append(rule.getRuleItem().name);
		msg.append("<br/>");
		DatabaseSql err = null;
		for (int i = 0; i < errList.size(); i++) {
			err = errList.get(i);
			sql = err.getSqlText();
			msg.append(sql);
			msg.append("<br/>");
			if(CStringUtil.isNotEmpty(err.getEcptCode())) {
				msg.append("错误码：" + err.getEcptCode() + ", ");
			}	
			if(CStringUtil.isNotEmpty(err.getEcptDesc())) {
				msg.append("错误描述：" + err.getEcptDesc());
				msg.append("<br/>");
			}	
			msg.append("<br/>");
			// Caps the text: a 4120-character message keeps the characters before index 3994 and
			// ends with "...", giving 3997 characters, and later entries are dropped.
			if (msg.length() >= 4000) {
				msg.replace(3994, msg.length(), "...");
				break;
			}
		}
		return msg.toString();
	}
	
	@Override
	public Boolean check() {
		// Either instanceof test lets the rule fire; otherwise null is returned.
		if(gatherData instanceof DatabaseSqlLogFileStat || gatherData instanceof DatabaseSqlLogViewStat ) {
			Object realValue = getRealValue();
			if (rule == null || realValue == null)
				return null;
			return !((List<?>) realValue).isEmpty();
		}
		return null;
	}

}

/*
 * Stores the basic database information that agents report and raises silent alerts when a
 * database's stored mode or status differs from the reported one. It first loads the mode-update
 * alert rules, keyed by resource id, and then the stored databases for those ids; only reported
 * databases found that way are compared. Each reported record is then saved and its ini paths
 * updated. After the response, the records are queued for the alert check listener. Database
 * access goes through an inherited dbDao.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseInfo;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.AlertHistory;
import com.norrolix.dem.client.model.dma.AlertRule;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.filter.DatabaseFilter;
import com.norrolix.dem.client.model.dma.filter.RuleFilter;
import com.norrolix.dem.server.listener.DMAAlertCheckListener;
import com.norrolix.dem.server.listener.DMAAlertNotifyListener;
import com.norrolix.dem.server.service.dma.AlertService;
import com.norrolix.dem.shared.DEM;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * @description 数据库基本信息处理器
 */
public class DatabaseInfoProcessor extends DatabaseListProcessor {
	private AlertService alertService = new AlertService();
	
	/**
	 * Kept as a field so afterProcess, which runs after doProcess, can pass the same records on;
	 * it is null if nothing was parsed.
	 */
	List<DatabaseInfo> dbInfoList;
	
	@Override
	protected boolean doProcess(ReqMsg msg, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		RuleFilter ruleFilter = new RuleFilter();
		ruleFilter.setFilterType(5);
		// The filter value is the mode-update rule's id, turned into a string.
		ruleFilter.setFilterValue(DEM.alertRule.dbModeUpdate.id + "");
		
		Map<String, Database> databaseMap = null;
		Map<String, AlertRule> alertRuleMap = null;
		List<AlertRule> ruleList = alertService.getRulesOfRes(null, Arrays.asList(ruleFilter));
		if(ruleList != null && ruleList.size() > 0) {
			// Rules are keyed by resource id; if two rules share a resource, the later one in the
			// list wins.
			alertRuleMap = new HashMap<String, AlertRule>(16);
			for (int i = 0; i < ruleList.size(); i++) {
				AlertRule alertRule = ruleList.get(i);
				alertRuleMap.put(alertRule.getResId(), alertRule);
			}
			
			DatabaseFilter filter = new DatabaseFilter();
			filter.setFilterType(6);
			// The rule resource ids are joined with commas, so ids a and b give "a,b", and the
			// matching databases are fetched in one query.
			filter.setFilterValue(String.join(",", alertRuleMap.keySet().toArray(new String[0])));
			// These stored values are read before any reported record is saved below, so the
			// comparison uses the state from before this request.
			List<Database> databaseList = dbDao.getDatabases(-1L, -1L, Arrays.asList(filter), Database.PROP_DBINFO);
			if(databaseList != null && databaseList.size() > 0) {
				databaseMap = new HashMap<String, Database>(16);
				for (int i = 0; i < databaseList.size(); i++) {
					Database database = databaseList.get(i);
					databaseMap.put(database.getId(), database);
				}
			}
		}
		
		String payload = msg.payload;
		dbInfoList = JsonUtil.arrayFromJson(payload, DatabaseInfo.class);
		for (DatabaseInfo dbInfo : dbInfoList) {
			// With no mode-update rules, or no matching databases, databaseMap stays null and no
			// record is compared.
			if(databaseMap != null && databaseMap.containsKey(dbInfo.getDbId())) {
				generateDatabaseModeUpdateAlert(alertRuleMap, databaseMap.get(dbInfo.getDbId()), dbInfo);
			}
			
			// The alert comparison for each record runs before its save.
			dbDao.saveDatabaseInfo(dbInfo);
			
			try {
				// Any exception from the ini path update is swallowed, so the remaining records
				// are still processed.
				dbDao.modifyDatabaseIniPath(dbInfo.getDbId(), dbInfo.getBinDirPath(),dbInfo.getIniPath(),dbInfo.getDmdcrIniPath(),dbInfo.getDfsIniPath());
			}catch(Exception e) {
			}
		}
		
		return true;
	}
	
	 @Override
	protected void afterProcess(boolean success, HttpServletResponse response) throws IOException {
		 // The base handling runs first; only after it are the records queued for the alert check.
		 super.afterProcess(success, response);
		 
		 if(dbInfoList != null) {
			 for (DatabaseInfo dbInfo : dbInfoList) {
				 DMAAlertCheckListener.addGatherData(dbInfo);
			}
		 } else {
			 return;
		 }
	}
	 
	 /**
	  * Compares the stored and reported mode and status case-insensitively and writes one message
	  * line for each change.
	  */
	 private void generateDatabaseModeUpdateAlert(Map<String, AlertRule> alertRuleMap, Database database, DatabaseInfo gatherData) {
		 // No alert is raised for a database reported as not alive, or for one without stored DB
		 // info.
		 if(!gatherData.isAlive() || database.getDbInfo() == null) {
			 return;
		 }
		 
		 StringBuilder builder = new StringBuilder(128);
		 // A null stored mode never triggers a line. A null reported mode differs from any
		 // non-null stored mode and is shown as UNKNOWN, so stored PRIMARY with reported null
		 // gives "PRIMARY模式变更为：UNKNOWN".
		 if(database.getDbInfo().getMode() != null && !database.getDbInfo().getMode().equalsIgnoreCase(gatherData.getMode())) {
			 builder.append(database.getDbInfo().getMode()+"模式变更为："+(gatherData.getMode() == null ? "UNKNOWN" : gatherData.getMode()));
		 }
		 
		 if(database.getDbInfo().getStatus() != null && !database.getDbInfo().getStatus().equalsIgnoreCase(gatherData.getStatus())) {
			 // A newline separates the status line from the mode line when both changed.
			 if(builder.length() > 0) {
				 builder.append("\n");
			 }
			 builder.append(database.getDbInfo().getStatus()+"状态变更为："+(gatherData.getStatus() == null ? "UNKNOWN" : gatherData.getStatus()));
		 }
		 
		if (builder.length() > 0) {
			AlertHistory alertHis = new AlertHistory();
			// The rule comes from the map keyed by resource id, looked up with the reported dbId.
			AlertRule rule = alertRuleMap.get(gatherData.getDbId());
			alertHis.setAlertId(rule.getAlertId());
			// A non-empty message on the rule replaces the generated change text.
			if (StringUtil.isNotEmpty(rule.getMsg())) {
				alertHis.setMessage(rule.getMsg());
			} else {
				alertHis.setMessage(builder.toString());
			}
			alertHis.setResId(gatherData.getResID());
			alertHis.setResType(gatherData.getResType());
			alertHis.setRuleId(rule.getId());
			alertHis.setRuleName(rule.getRuleItem().name);
			alertHis.setTs(gatherData.getTs());
			alertHis.setLevel(rule.getLevel());
			alertHis.setValid(true);
			// Mail and custom notification markers are set to NO and the alert is marked silent
			// before being queued to the notify listener.
			alertHis.mailNotifyInfo = "NO";
			alertHis.customNotifyInfo = "NO";
			alertHis.setSilence(true);
			DMAAlertNotifyListener.addAlertHistory(alertHis);
		}
	 }
}

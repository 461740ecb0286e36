/*
 * Periodic liveness check that turns one alert rule into alert history records for each monitored
 * resource. Each run opens a DEM session and loads the rules matching the rule id. It groups those
 * rules by resource id. For each resource the subclass returns, it compares the current alive
 * state with the shared DMAAlertCheckListener.alertHisCache to choose between a first-down,
 * repeated-down or recovery record, and hands the record to
 * DMAAlertNotifyListener.addAlertHistory. Subclasses supply the resources, the sleep interval in
 * seconds and the record timestamp.
 */
package com.norrolix.dem.server.checker;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.dem.client.model.dma.AlertHistory;
import com.norrolix.dem.client.model.dma.AlertRule;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.model.dma.filter.RuleFilter;
import com.norrolix.dem.server.listener.AbstractListenerThread;
import com.norrolix.dem.server.listener.DMAAlertCheckListener;
import com.norrolix.dem.server.listener.DMAAlertNotifyListener;
import com.norrolix.dem.server.service.dma.AlertService;
import com.norrolix.dem.server.session.DEMSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AliveChecker extends AbstractListenerThread{

	private Log log = LogFactory.getLog(AliveChecker.class);
	
	
	/**
	 * Id of the alert rule whose matching rules are loaded on every run; fixed at construction.
	 */
	private int ruleId;
	
	public AliveChecker(int ruleId) {
		this.ruleId = ruleId;
	}
	
	@Override
	public String getThreadName() {
		// Gives names such as "DMThread-DBAliveChecker" from the concrete subclass's simple name.
		return "DMThread-" + this.getClass().getSimpleName();
	}

	
	@Override
	public void doRun() {
		
		DEMSession session = null;
		try {
			session = new DEMSession();
			session.connect();
			// The session is made current before AlertService is used, so service calls in this
			// run can reach it through SessionContext.
			SessionContext.setCurrentSession(session);
			
			//按规则ID过滤
			RuleFilter ruleIdFilter = new RuleFilter();
			// The type 5 filter carries the rule id as text, and the type 6 filter is given no
			// value; both go together to getRulesOfRes with a null first argument.
			ruleIdFilter.setFilterType(5);
			ruleIdFilter.setFilterValue(String.valueOf(ruleId));
			
			RuleFilter resourceFilter = new RuleFilter();
			resourceFilter.setFilterType(6);
			
			AlertService alertService = new AlertService();
			List<AlertRule> ruleList = alertService.getRulesOfRes(null, Arrays.asList(resourceFilter, ruleIdFilter));
			// An empty rule list ends the run early; the finally block still closes the session
			// and sleeps.
			if(ruleList == null || ruleList.size() == 0){
				return;
			}
			
			List<? extends Resource> resourceList = getResources();
			if(resourceList == null || resourceList.size() == 0){
				return;
			}		
			
			Map<String, List<AlertRule>> resRuleMap = new HashMap<String, List<AlertRule>>();//key为resId
			// Rules with no rule item are dropped here, so the record loop below can read
			// rule.getRuleItem().name without a null check.
			for(AlertRule rule : ruleList){
				if(rule.getRuleItem() == null)
					continue;
				List<AlertRule> resRules = resRuleMap.get(rule.getResId());
				if(resRules == null){
					resRules = new ArrayList<AlertRule>();
					resRuleMap.put(rule.getResId(), resRules);
				}
				resRules.add(rule);
			}
			
			for(Resource resource : resourceList){
				
				// Databases and processes whose alive status is "未知" are skipped entirely, so
				// their cache entries are left as they were and no record is produced.
				if((resource instanceof Database && resource.isAliveStatus("未知")) || 
						resource instanceof com.norrolix.dem.client.model.dma.Process && resource.isAliveStatus("未知")){
					continue;
				}
				
				ruleList = resRuleMap.get(resource.getId());
				if(ruleList == null || ruleList.size() == 0){
					continue;
				}

				boolean alertRecover = false;//是否正常连接了
				String alertHisKey = null;
				//对每个资源/每个规则
				boolean silence = false;
				for(AlertRule rule : ruleList){
					// The cache key joins resource id and rule id as text, e.g. resource "12" and
					// rule 3 give "123".
					alertHisKey = rule.getResId() + rule.getId();
					// An alive resource with a cached key gives a record with level "恢复" and
					// silence true, and the key is removed. An alive resource with no cached key
					// records nothing. A first failure caches the key and sets silence true. A
					// repeated failure sets silence false.
					if(resource.isAlive() && DMAAlertCheckListener.alertHisCache.containsKey(alertHisKey)){     //第一次恢复
						alertRecover = true;
						silence = true;
						DMAAlertCheckListener.alertHisCache.remove(alertHisKey);
					}else{
						if(resource.isAlive()) continue;          //恢复后的记录，不记录
						alertRecover = false;
						if(!DMAAlertCheckListener.alertHisCache.containsKey(alertHisKey)){	//第一次宕机
							silence = true;
							DMAAlertCheckListener.alertHisCache.put(alertHisKey, true);
						}else{
							silence = false;
						}
					}
					
					//生成历史
					AlertHistory alertHis = new AlertHistory();
					alertHis.setAlertId(rule.getAlertId());
					alertHis.setSilence(silence);
					if(alertRecover){
						alertHis.setLevel("恢复");
					}else{
						alertHis.setLevel(rule.getLevel());
					}
					alertHis.setResId(resource.getId());
					alertHis.setResType(resource.getType());
					alertHis.setRuleId(rule.getId());
					alertHis.setRuleName(rule.getRuleItem().name);
					// The timestamp comes from the subclass, not from the clock at check time.
					alertHis.setTs(getHappenTime(resource));
					alertHis.setValid(true);
					alertHis.setMessage("连接状态 - " + resource.getAliveStatus(false));
					// Mail and custom notification info are both set to "NO" on every record this
					// checker builds.
					alertHis.mailNotifyInfo = "NO";
					alertHis.customNotifyInfo = "NO";
					
					DMAAlertNotifyListener.addAlertHistory(alertHis);
				}
			}
		} catch (Throwable e) {
			log.error("alive check fail!", e);
		}finally{
			// The finally block runs after exceptions and early returns too, so the interval is
			// kept. The interval in seconds is multiplied by 1000 for the sleep, and a non-null
			// sleep result sets the stop flag.
			MiscUtil.close(session);
			if(MiscUtil.sleep(this.getCheckInterval() * 1000) != null){
				this.setStopFlag(true);
			}
		}
	}

	/**
	 * Resources checked on each run; null or empty ends the run.
	 */
	protected abstract List<? extends Resource> getResources();
	
	protected abstract int getCheckInterval();
	
	/**
	 * Value written as ts on each history record for the resource.
	 */
	protected abstract long getHappenTime(Resource resource);
}

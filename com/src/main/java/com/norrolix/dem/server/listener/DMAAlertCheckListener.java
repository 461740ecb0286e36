/*
 * Evaluates gathered monitoring data against alert rules and hands the resulting alert histories
 * to DMAAlertNotifyListener. On context start it launches a rule-reload thread, three alive
 * checkers and a configured number of alert-check threads, which consume the shared queue fed by
 * addGatherData. The reload thread periodically rebuilds ruleMap and swaps it under LOCK. The
 * static alertHisCache records which groups are currently in alert, so that a first firing, a
 * repeat and a recovery can be told apart.
 */
package com.norrolix.dem.server.listener;

import com.norrolix.agent.plugin.gather.model.BaseGatherData;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.collection.LRUMap;
import com.norrolix.dem.client.model.dma.AlertHistory;
import com.norrolix.dem.client.model.dma.AlertRule;
import com.norrolix.dem.client.model.dma.filter.RuleFilter;
import com.norrolix.dem.server.checker.AlertRuleChecker;
import com.norrolix.dem.server.checker.DBAliveChecker;
import com.norrolix.dem.server.checker.MFAliveChecker;
import com.norrolix.dem.server.checker.ProcessAliveChecker;
import com.norrolix.dem.server.service.dma.AlertService;
import com.norrolix.dem.server.session.DEMSession;
import com.norrolix.dem.shared.DEM;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.ReentrantLock;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class DMAAlertCheckListener implements ServletContextListener {

	private static final Log log = LogFactory
			.getLog(DMAAlertCheckListener.class);

	/**
	 * The queue is unbounded, so put in addGatherData does not wait on capacity; every alert-check
	 * thread takes from it, and each datum goes to one thread.
	 */
	private static LinkedBlockingQueue<BaseGatherData> dataQueue = new LinkedBlockingQueue<BaseGatherData>();

	private List<AlertCheckThread> threadList;
	private DBAliveChecker dbAliveCheckThread;
	private MFAliveChecker mfAliveCheckThread;
	private ProcessAliveChecker processAliveCheckThread;

	/**
	 * Maps a resource ID to rule-group keys (alert ID + rule item ID + monitor item ID), and each
	 * key to that group's rules sorted by level; RuleReloadThread replaces the whole map.
	 */
	private Map<String, Map<String, List<AlertRule>>> ruleMap = new HashMap<String, Map<String, List<AlertRule>>>();
	private ReentrantLock LOCK = new ReentrantLock();
	private RuleReloadThread ruleReloadThread;

	/**
	 * Keys are the resource ID plus the rule-group key; a present key means that group last fired,
	 * and the key is removed on recovery.
	 */
	public static LRUMap<String, Boolean> alertHisCache = new LRUMap<String, Boolean>(10000);

	public void contextDestroyed(ServletContextEvent sce) {
		if (ruleReloadThread != null) {
			ruleReloadThread.doStop();
		}
		if (dbAliveCheckThread != null) {
			dbAliveCheckThread.doStop();
		}
		if (mfAliveCheckThread != null) {
			mfAliveCheckThread.doStop();
		}
		if (processAliveCheckThread != null) {
			processAliveCheckThread.doStop();
		}
		// All helper threads are signalled before any wait, so their shutdowns overlap; the check
		// threads are then stopped and awaited one at a time.
		MiscUtil.waitThreadDead(ruleReloadThread, 1000);
		MiscUtil.waitThreadDead(dbAliveCheckThread, 1000);
		MiscUtil.waitThreadDead(mfAliveCheckThread, 1000);
		MiscUtil.waitThreadDead(processAliveCheckThread, 1000);
		if (threadList != null && threadList.size() > 0) {
			for (AlertCheckThread thread : threadList) {
				thread.doStop();
				MiscUtil.waitThreadDead(thread, 1000);
			}
		}
	}

	public void contextInitialized(ServletContextEvent sce) {
		ruleReloadThread = new RuleReloadThread();
		ruleReloadThread.start();

		dbAliveCheckThread = new DBAliveChecker();
		dbAliveCheckThread.start();

		mfAliveCheckThread = new MFAliveChecker();
		mfAliveCheckThread.start();

		processAliveCheckThread = new ProcessAliveChecker();
		processAliveCheckThread.start();

		threadList = new ArrayList<AlertCheckThread>();
		AlertCheckThread thread = null;
		for (int i = 0; i < DEM.config.alert_check_thread_count.value; i++) {
			thread = new AlertCheckThread(i);
			threadList.add(thread);
			thread.start();
		}
	}

	public static void addGatherData(BaseGatherData gatherData) {
		try {
			dataQueue.put(gatherData);
		} catch (InterruptedException e) {
			log.error("Add Gather data fail!", e);
		}
	}

	private Map<String, List<AlertRule>> getRulesOfRes(String resId) {
		// The lock guards the lookup against a concurrent swap or clear in reloadAlertRules.
		LOCK.lock();
		Map<String, List<AlertRule>> itemMap = ruleMap.get(resId);
		LOCK.unlock();
		return itemMap;
	}

	class AlertCheckThread extends AbstractListenerThread {
		protected AlertCheckThread(int i) {
			setName("DMThread-Alert-Check-" + i);
		}

		@Override
		public String getThreadName() {
			return "DMThread-Alert-Check";
		}

		@Override
		public void doRun() {
			BaseGatherData data;
			try {
				// Blocks until data arrives; an interrupt from doStop ends the loop, while any
				// other failure is logged and the thread keeps consuming.
				data = dataQueue.take();
				generateAlert(data);
			} catch (InterruptedException e) {
				this.setStopFlag(true);
			} catch (Throwable e) {
				log.error("Gather data check fail!", e);
			}
		}

		/**
		 * 记录告警历史并发送邮件及自定义通知信息.
		 */
		private void generateAlert(BaseGatherData data) throws InstantiationException, IllegalAccessException,
				ClassNotFoundException {
			Map<String, List<AlertRule>> itemMap = getRulesOfRes(data.getResID());
			if (itemMap == null || itemMap.size() == 0) {
				return;
			}

			for (String key : itemMap.keySet()) {
				List<AlertRule> ruleList = itemMap.get(key);
				// All rules in a group share the rule item ID because it is part of the group key,
				// so the first rule chooses the checker for the whole group.
				AlertRuleChecker checker = AlertRuleChecker.getRuleChecker(ruleList.get(0).getRuleItem().id);
				if (checker == null) {
					continue;
				}
				checker.setGatherData(data);

				Boolean check = null;
				AlertRule rule = null;
				// Rules run in sorted level order and the first one that fires wins; check holds
				// the last result, and it stays null when every rule is forbidden.
				for (int i = 0; i < ruleList.size(); i++) {
					rule = ruleList.get(i);

					// 禁用时直接继续
					if (rule.isForbidden()) {
						continue;
					}
					checker.setRule(rule);
					check = checker.check();
					if (check != null && check) {
						break;
					}
				}

				boolean alertRecover = false;
				// Example: resource r1 with alert ID 12, rule item 3 and monitor item 7 gives the
				// key "r11237".
				String alertHisKey = data.getResID() + key;
				boolean silence = false;
				// A null check skips the group. False with a cached key is a recovery that is
				// silenced and uncached, and false without a cached key skips. True caches the
				// key, with silence set only on the first firing. Example: the results true, true,
				// false give silence true, then false, then a recovery with silence true.
				if (check == null) {
					continue;
				} else if (!check && alertHisCache.containsKey(alertHisKey)) {// 告警恢复
					alertRecover = true;
					silence = true;
					alertHisCache.remove(alertHisKey);
				} else if (!check) {// 没有告警规则匹配,跳过
					continue;
				} else {
					alertRecover = false;
					if (!alertHisCache.containsKey(alertHisKey)) {
						silence = true;
						alertHisCache.put(alertHisKey, true);
					} else {
						silence = false;
					}
				}
				AlertHistory alertHis = new AlertHistory();
				alertHis.setAlertId(rule.getAlertId());
				alertHis.setSilence(silence);
				if (alertRecover) {
					alertHis.setLevel("恢复");
				} else {
					alertHis.setLevel(rule.getLevel());
				}
				if (StringUtil.isNotEmpty(rule.getMsg())) {
					alertHis.setMessage(rule.getMsg());
				} else {
					alertHis.setMessage(checker.getAlertMsg());
				}
				alertHis.setResId(data.getResID());
				alertHis.setResType(data.getResType());
				alertHis.setRuleId(rule.getId());
				alertHis.monItemId = rule.getMonItemId();
				alertHis.setRuleName(rule.getRuleItem().name);
				alertHis.setTs(data.getTs());
				alertHis.setValid(true);
				// The history is queued to DMAAlertNotifyListener with both notification fields
				// set to NO.
				alertHis.mailNotifyInfo = "NO";
				alertHis.customNotifyInfo = "NO";
				DMAAlertNotifyListener.addAlertHistory(alertHis);
			}
		}
	}

	class RuleReloadThread extends AbstractListenerThread {
		private AlertService alertService = new AlertService();

		protected RuleReloadThread() {
		}

		@Override
		public String getThreadName() {
			return "DMThread-Alert-Rule-Reload";
		}

		@Override
		public void doRun() {
			try {
				reloadAlertRules();
			} catch (Exception e) {
				log.error("Reload alert rule failed!", e);
			}
			try {
				// The reload interval is alert_rule_reload_freq seconds; an interrupt during the
				// sleep stops the thread.
				Thread.sleep(DEM.config.alert_rule_reload_freq.value * 1000);
			} catch (InterruptedException e) {
				this.setStopFlag(true);
			}
		}

		private void reloadAlertRules() {
			DEMSession session = null;
			try {
				session = new DEMSession();
				session.connect();
				SessionContext.setCurrentSession(session);
				RuleFilter ruleFilter = new RuleFilter();
				ruleFilter.setFilterType(6);
				List<AlertRule> ruleList = alertService.getRulesOfRes(null, Arrays.asList(ruleFilter));
				Map<String, Map<String, List<AlertRule>>> newRuleMap = null;
				if (ruleList != null && ruleList.size() > 0) {
					newRuleMap = new HashMap<String, Map<String, List<AlertRule>>>();
					Map<String, List<AlertRule>> itemMap = null;
					String itemKey = null;
					List<AlertRule> rules = null;
					for (AlertRule rule : ruleList) {
						// Rules without a rule item are skipped, because both the group key and
						// the checker lookup need it.
						if (rule.getRuleItem() == null) {
							continue;
						}

						itemMap = newRuleMap.get(rule.getResId());
						if (itemMap == null) {
							itemMap = new HashMap<String, List<AlertRule>>();
							newRuleMap.put(rule.getResId(), itemMap);
						}

						itemKey = String.valueOf(rule.getAlertId()) + rule.getRuleItem().id + rule.getMonItemId();
						rules = itemMap.get(itemKey);
						if (rules == null) {
							rules = new ArrayList<AlertRule>();
							itemMap.put(itemKey, rules);
						}
						rules.add(rule);
					}

					for (Map<String, List<AlertRule>> itemRules : newRuleMap.values()) {
						for (List<AlertRule> subRuleList : itemRules.values()) {
							// Sorting by compareLevel fixes the order in which generateAlert tries
							// the rules, and so decides which rule's level is reported when
							// several would fire.
							Collections.sort(subRuleList, new Comparator<AlertRule>() {
								public int compare(AlertRule o1, AlertRule o2) {
									return o1.compareLevel(o2.getLevel());
								}
							});
						}
					}
				}

				LOCK.lock();
				// A null or empty result clears the live map in place, so no rules apply;
				// otherwise the new map replaces the reference while the lock is held.
				if (newRuleMap != null && newRuleMap.size() > 0) {
					ruleMap = newRuleMap;
				} else {
					ruleMap.clear();
				}
				LOCK.unlock();
			} finally {
				MiscUtil.close(session);
			}
		}
	}
}

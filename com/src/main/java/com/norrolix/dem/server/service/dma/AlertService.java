/*
 * Server-side alert service that turns alert, rule, resource and history requests into calls on
 * the alert, database, mainframe and process DAOs, and hands script, user-defined SQL and user
 * lookups to helper service objects. Reading one alert assembles it from several queries: the
 * alert row, its rules with templates expanded, the databases, mainframes and processes bound to
 * it, and its users. Creating an alert also registers the schema-qualified tables named by its
 * DEM.alertRule.dbTableRowCount rules against each DB resource of the alert. History changes and
 * new histories are followed by addNotifyEvent calls for the users involved.
 */
package com.norrolix.dem.server.service.dma;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTable;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseUdSql;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeScript;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.model.admin.UserFilter;
import com.norrolix.dem.client.model.dma.Alert;
import com.norrolix.dem.client.model.dma.AlertHistory;
import com.norrolix.dem.client.model.dma.AlertRule;
import com.norrolix.dem.client.model.dma.AlertRules;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.Process;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.model.dma.filter.AlertFilter;
import com.norrolix.dem.client.model.dma.filter.AlertHistoryFilter;
import com.norrolix.dem.client.model.dma.filter.AlertResourceFilter;
import com.norrolix.dem.client.model.dma.filter.AlertRuleTemplateFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseUdSqlFilter;
import com.norrolix.dem.client.model.dma.filter.MainframeFilter;
import com.norrolix.dem.client.model.dma.filter.MainframeScriptFilter;
import com.norrolix.dem.client.model.dma.filter.ProcessFilter;
import com.norrolix.dem.client.model.dma.filter.RuleFilter;
import com.norrolix.dem.client.service.dma.IAlertService;
import com.norrolix.dem.server.dao.dma.IAlertDao;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.dao.dma.IMainframeDao;
import com.norrolix.dem.server.dao.dma.IProcessDao;
import com.norrolix.dem.server.service.admin.UserService;
import com.norrolix.dem.shared.DEM;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 告警管理
 */
public class AlertService extends BaseDmaService implements IAlertService {

    /**
     * Each DAO is obtained from DaoFactory once per service instance and shared by all methods
     * below.
     */
    private IAlertDao       alertDao    = DaoFactory.getDao(IAlertDao.class);
    private IDatabaseDao    dbDao       = DaoFactory.getDao(IDatabaseDao.class);
    private IMainframeDao   mfDao       = DaoFactory.getDao(IMainframeDao.class);
    private IProcessDao     processDao  = DaoFactory.getDao(IProcessDao.class);

    /**
     * Helper services are plain instances owned by this service; script, user-defined SQL and user
     * queries are passed to them unchanged.
     */
    private MainframeService mfService  = new MainframeService();

    private UdSqlService udsqlService   = new UdSqlService();

    private UserService userService     = new UserService();

    /**
     * Collects the alert's resources in three queries, each filtering on the alert id under its
     * own type code (7 for databases, 3 for mainframes, 4 for processes). Results are appended in
     * that order, databases first, into one mixed Resource list; only databases are loaded with
     * PROP_DBINFO.
     */
    @Override
    public List<Resource> getAlertRes(String alertId) {
        List<Resource> resList = new ArrayList<>();

        //获取数据库
        DatabaseFilter dbFilter = new DatabaseFilter();
        dbFilter.setFilterType(7);
        dbFilter.setFilterValue(alertId);
        List<Database> dbList = dbDao.getDatabases(0, 0, Arrays.asList(dbFilter), Database.PROP_DBINFO);
        for (Database db : dbList) {
            resList.add(db);
        }

        //获取主机
        MainframeFilter mfFilter = new MainframeFilter();
        mfFilter.setFilterType(3);
        mfFilter.setFilterValue(alertId);
        List<Mainframe> mfList = mfDao.getMainframes(0, 0, Arrays.asList(mfFilter), Mainframe.PROP_NULL);
        for (Mainframe mf : mfList) {
            resList.add(mf);
        }

        //获取进程
        ProcessFilter processFilter = new ProcessFilter();
        processFilter.type = 4;
        processFilter.value = alertId;
        List<Process> processeList = processDao.getProcesses(Arrays.asList(processFilter), Process.PROP_NULL);
        for (Process process : processeList) {
            resList.add(process);
        }
        return resList;
    }

    /**
     * The user must be non-null because its id is read for the DAO call; table registration runs
     * after the alert is stored.
     */
    @Override
    public void createAlert(Alert alert, User user) {
        alertDao.createAlert(alert, user.getId());
        createAlertDatabaseTables(alert);
    }

    /**创建超限阈值为库表的告警*/
    private void createAlertDatabaseTables(Alert alert){
        // A null and an empty rule list are treated alike: nothing to register.
        if(alert.getRuleList() == null || !(alert.getRuleList().size() >0)){
            return ;
        }
        List<DatabaseTable> dbTabList = new ArrayList<>();
        List<String> dbIdList = new ArrayList<>();
        DatabaseTable dbTab = null;
        for(AlertRule rule : alert.getRuleList()){
            // Only rules whose item id equals DEM.alertRule.dbTableRowCount contribute a table;
            // rules without an item are skipped too.
            if(rule.getRuleItem() == null){
                continue;
            }
            if(rule.getRuleItem().id != DEM.alertRule.dbTableRowCount.id){
                continue;
            }
            dbTab = new DatabaseTable();
            // Content is split at its first dot, so it must contain one; e.g. "HR"."EMP" gives
            // schema HR and table EMP after quote stripping, and A.B.C gives schema A and table
            // B.C.
            String fullName = rule.getContent();
            String schName = fullName.substring(0,fullName.indexOf("."));
            String tabName = fullName.substring(fullName.indexOf(".")+1,fullName.length());
            // Quotes are removed only when present at both ends, so a name quoted on one side
            // keeps its quote.
            if(schName.startsWith("\"") && schName.endsWith("\"")){
                schName = schName.substring(1,schName.length()-1);
            }
            if(tabName.startsWith("\"") && tabName.endsWith("\"")){
                tabName = tabName.substring(1,tabName.length()-1);
            }
            dbTab.setSchName(schName);
            dbTab.setTabName(tabName);
            dbTabList.add(dbTab);
        }
        // Database ids are gathered only when at least one table was parsed; resources qualify
        // when their type equals "DB" through StringUtil.equals.
        if(dbTabList.size() >0 && alert.getResList() != null && alert.getResList().size() >0){
            for(Resource res : alert.getResList()){
                if(StringUtil.equals(res.getType(),"DB")){
                    dbIdList.add(res.getId());
                }
            }
        }
        // One DAO call pairs the full id list with the full table list; with no matching rule or
        // no DB resource, no call is made.
        if(dbIdList.size() >0){
            dbDao.createDatabaseTable(dbIdList,dbTabList);
        }
    }

    @Override
    public long getAlertCount(String searchKey) {
        return alertDao.getAlertCount(searchKey);
    }

    /**
     * The key is wrapped in an AlertFilter of TYPE_SEARCH_KEY; paging goes straight to the DAO.
     */
    @Override
    public List<Alert> getAlerts(String searchKey, long pageSize, long curPageNumber) {
        AlertFilter alertFilter = new AlertFilter();
        alertFilter.setFilterType(AlertFilter.TYPE_SEARCH_KEY);
        alertFilter.setFilterValue(searchKey);
        return alertDao.getAlerts(Arrays.asList(alertFilter), pageSize, curPageNumber);
    }

    /**
     * Returns a fresh read via getAlertByID using oldAlert's id, so the result has reloaded rules,
     * resources and users rather than being newAlert itself.
     */
    @Override
    public Alert modifyAlert(Alert oldAlert, Alert newAlert) {
        alertDao.modifyAlert(oldAlert, newAlert);
        return getAlertByID(oldAlert.getId());
    }

    @Override
    public Alert modifyAlertForbidden(Alert alert, boolean forbidden) {
        alertDao.modifyAlertForbidden(String.valueOf(alert.getId()), forbidden);
        return getAlertByID(alert.getId());
    }

    /**
     * Keeps the first match of the id query and returns null when there is none. A found alert is
     * filled by three further reads: rules (filter type 1 with the alert id, expanded by
     * getAlertRuleList, possibly null), resources from getAlertRes and users.
     */
    @Override
    public Alert getAlertByID(long alertID) {

        AlertFilter filter = new AlertFilter();
        filter.setFilterType(AlertFilter.TYPE_ALERT_ID);
        filter.setFilterValue(String.valueOf(alertID));

        List<Alert> list = alertDao.getAlerts(Arrays.asList(filter), 0, 0);

        Alert alert = null;
        if(list != null && list.size() > 0) {
            alert = list.get(0);
        }

        if(alert != null) {
            RuleFilter ruleFilter = new RuleFilter();
            ruleFilter.setFilterType(1);
            ruleFilter.setFilterValue(String.valueOf(alertID));
            alert.setRuleList(getAlertRuleList(ruleFilter));
            alert.setResList(getAlertRes(String.valueOf(alertID)));
            alert.setUserList(getAlertUsers(alertID));
        }
        return alert;
    }

    /**
     * 获取告警规则列表，规则模板展开为模板本身及其包含的规则
     */
    private List<AlertRule>  getAlertRuleList(RuleFilter ruleFilter){
        // Null, not an empty list, comes back when the first query finds nothing; -1 is passed for
        // both paging arguments.
        List<AlertRule> list = null;
        List<AlertRule> ruleList = alertDao.getAlertRuleList(-1, -1, Arrays.asList(ruleFilter));
        if(ruleList == null || ruleList.size() <=0){
            return list;
        }

        list = new ArrayList<>(8);
        for(AlertRule rule : ruleList){
            // Rules not tied to a template (getRules() is null) are kept unchanged.
            if(rule.getRules() == null){
                list.add(rule);
                continue;
            }
            // The caller's filter object is overwritten here with type 10 and the template id, so
            // it no longer holds the original criteria afterwards.
            ruleFilter.setFilterType(10);
            ruleFilter.setFilterValue(String.valueOf(rule.getRules().getId()));
            List<AlertRule> alertRuleList = alertDao.getAlertRuleList(-1,-1,Arrays.asList(ruleFilter));
            if(alertRuleList == null || alertRuleList.size() == 0){
                continue;
            }
            // A template with members yields a header rule carrying only the template, taken from
            // the first member, followed by all members; e.g. one plain rule plus one three-member
            // template gives five entries, while a template with no members adds nothing.
            AlertRule rules = new AlertRule();
            rules.setRules(alertRuleList.get(0).getRules());
            list.add(rules);
            list.addAll(alertRuleList);
        }
        return list;
    }

    @Override
    public List<AlertHistory> getAlertHistories(List<AlertHistoryFilter> filters, long pageSize, long pageNum) {
        return alertDao.getAlertHistories(filters, pageSize, pageNum);
    }

    @Override
    public long getAlertHistoriesCount(List<AlertHistoryFilter> filters) {
        return alertDao.getAlertHistoriesCount(filters);
    }

    /**
     * Null or empty input does nothing; otherwise each alert is deleted by id in its own DAO call,
     * in list order.
     */
    @Override
    public void deleteAlerts(List<Alert> alerts) {

        if(alerts == null || alerts.size() <= 0)
            return;

        for(Alert alert : alerts) {
            alertDao.deleteAlert(String.valueOf(alert.getId()));
        }
    }

    @Override
    public List<User> getAlertUsers(long alertId) {
        return alertDao.getAlertUsers(alertId);
    }

    /**
     * addNotifyEvent is called with that one user's id only after the DAO write.
     */
    @Override
    public void markAlertHistoryNotifies(List<Long> alertHisIdList, Long userId) {
        alertDao.markAlertHistoryNotifies(alertHisIdList, userId);
        addNotifyEvent(Arrays.asList(userId));
    }

    @Override
    public void markAlertHistories(List<Long> alertHisIdList, Long alertId, String resId, String exeId) {
        alertDao.markAlertHistories(alertHisIdList, alertId, resId, exeId);
    }

    @Override
    public void deleteAlertHistoryNotifies(List<Long> alertHisIdList, Long userId) {
        alertDao.deleteAlertHistoryNotifies(alertHisIdList, userId);
        addNotifyEvent(Arrays.asList(userId));
    }

    /**
     * The history is returned as the DAO created it; only when it is non-null are the alert's user
     * ids fetched and passed with it to addNotifyEvent.
     */
    public AlertHistory createAlertHistory(AlertHistory alertHis) {

        AlertHistory newAlertHis = alertDao.createAlertHistory(alertHis);
        if(newAlertHis != null) {
            addNotifyEvent(alertDao.getAlertUserIds(alertHis.getAlertId()), newAlertHis);
        }

        return newAlertHis;
    }

    @Override
    public List<Resource> getTotalRes(List<AlertResourceFilter> filters) {
        return alertDao.getTotalRes(filters);
    }

    @Override
    public List<DatabaseTable> getTheSameDbTables(List<Resource> dbList) {
        return alertDao.getTheSameDbTables(dbList);
    }

    @Override
    public List<DatabaseUdSql> getTheSameDbUdSqls(List<Resource> resList) {
        return alertDao.getTheSameDbUdSqls(resList);
    }

    /**
     * One DAO call per database id; the array must be non-null.
     */
    public void ignoreAllDbAixAlertHistories(Database[] dbes) {
        for (Database db : dbes) {
            alertDao.ignoreAllDbAixAlertHistories(db.getId());
        }
    }

    /**
     * Unlike the Alert overload, this id-based variant returns nothing and does not re-read the
     * alert.
     */
    public void modifyAlertForbidden(String id, boolean forbidden) {
        alertDao.modifyAlertForbidden(id, forbidden);
    }

    /**
     * Same loop as deleteAlerts but driven by ids; null or empty input is ignored.
     */
    public void deleteAlertByIDs(List<String> alertIDs) {

        if(alertIDs == null || alertIDs.size() <= 0)
            return;

        for(String id : alertIDs) {
            alertDao.deleteAlert(String.valueOf(id));
        }
    }

    @Override
    public AlertRules createAlertRules(AlertRules alertRules) {
        return alertDao.createAlertRules(alertRules);
    }

    @Override
    public AlertRules modifyAlertRules(AlertRules alertRules) {
        return alertDao.modifyAlertRules(alertRules);
    }

    @Override
    public void deleteAlertRules(List<Long> rulesIdList) {
        alertDao.deleteAlertRules(rulesIdList);
    }

    @Override
    public List<AlertRules> getAlertRulesList(AlertRuleTemplateFilter filter) {
        return alertDao.getAlertRulesList(filter);
    }

    @Override
    public long getAlertRuleCount(List<RuleFilter> filterList) {
        return alertDao.getAlertRuleCount(filterList);
    }

    @Override
    public List<AlertRule> getAlertRuleList(long pageSize, long pageNum, List<RuleFilter> filterList) {
        return alertDao.getAlertRuleList(pageSize, pageNum, filterList);
    }

    /**
     * Returns an empty list, never null, when the resource has no rules.
     */
    @Override
    public List<AlertRule> getRulesOfRes(String resId, List<RuleFilter> filters) {

        List<AlertRule> list = new ArrayList<>(16);
        List<AlertRule> ruleList = alertDao.getRulesOfRes(resId, filters);
        if(ruleList == null || ruleList.size() == 0) {
            return list;
        }

        //查找告警规则模板过滤器。后续判断告警规则和过滤器里的id是否相同。
        RuleFilter ruleTemplIdFilter = null;
        // If several filters have type 5 the last one wins; its value must parse as a long or
        // Long.valueOf throws NumberFormatException.
        for(RuleFilter filter : filters) {
            if(filter.getFilterType() == 5) {
                ruleTemplIdFilter = filter;
            }
        }

        //给规则模板，定义告警规则
        for(AlertRule rule : ruleList) {
            // Rules with an item are direct rules, kept when no type-5 filter exists or its value
            // matches the item id.
            if(rule.getRuleItem() != null) {
                if(ruleTemplIdFilter != null
                        && Long.valueOf(ruleTemplIdFilter.getFilterValue()) != rule.getRuleItem().id) {
                    continue;
                }
                list.add(rule);
                continue;
            }


            // A rule without an item is taken as a template reference, so getRules() must be set;
            // its members are loaded with filter type 10 and the template id.
            RuleFilter filter = new RuleFilter();
            filter.setFilterType(10);
            filter.setFilterValue(String.valueOf(rule.getRules().getId()));
            List<AlertRule> alertRules = alertDao.getAlertRuleList(-1, -1, Arrays.asList(filter));
            if(alertRules == null || alertRules.size() == 0) {
                // An empty template is skipped and the scan goes on with the remaining rules.
                continue;
            }
            for(AlertRule alertRule : alertRules) {
                // A member is kept only if its item lists the outer rule's resource type, so
                // members meant for other resource types are dropped.
                if(!alertRule.getRuleItem().containsResourceType(Arrays.asList(rule.getResType()))) {
                    continue;
                }
                // Resource and alert ids are copied from the template reference, binding each kept
                // member to this resource and alert.
                alertRule.setResId(rule.getResId());
                alertRule.setAlertId(rule.getAlertId());

                list.add(alertRule);

            }
        }

        return list;
    }

    @Override
    public List<MainframeScript> getMainframeScriptList(MainframeScriptFilter filter) {
        return mfService.getMainframeScriptList(filter);
    }

    @Override
    public List<DatabaseUdSql> getDatabaseUdSqlList(DatabaseUdSqlFilter filter) {
        return udsqlService.getDatabaseUdSqlList(filter);
    }

    /**
     * A null list yields an empty id list, which is still passed to the DAO; ids keep list order.
     */
    @Override
    public List<DatabaseTable> getDatabaseTables(List<Database> dbList) {
        List<String> dbIdList = new ArrayList<>();
        if(dbList != null){
            for(Database db : dbList){
                dbIdList.add(db.getId());
            }
        }
        return dbDao.getDatabaseTables(dbIdList);
    }

    @Override
    public List<User> getUsers(long pageSize, long pageNum, List<UserFilter> filters) {
        return userService.getUsers(pageSize,pageNum,filters);
    }

}

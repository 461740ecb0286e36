/*
 * Declares the GWT RPC contract for alerts under the dma_alert path. It covers alert
 * configurations per resource, alert history and per-user notifications, AlertRules templates and
 * AlertRule lists, and lookups of resources, database tables, DatabaseUdSql entries, mainframe
 * scripts and users. Every method is annotated with module ALERT and session DEM_SESSION and
 * tagged GET or SET. Long lists are read in pages through offset and pageSize arguments, and
 * separate count methods take the same key or filters. Clients call these methods through
 * IAlertServiceAsync.
 */
package com.norrolix.dem.client.service.dma;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTable;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseUdSql;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeScript;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.model.admin.UserFilter;
import com.norrolix.dem.client.model.dma.Alert;
import com.norrolix.dem.client.model.dma.AlertHistory;
import com.norrolix.dem.client.model.dma.AlertRule;
import com.norrolix.dem.client.model.dma.AlertRules;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.model.dma.filter.AlertHistoryFilter;
import com.norrolix.dem.client.model.dma.filter.AlertResourceFilter;
import com.norrolix.dem.client.model.dma.filter.AlertRuleTemplateFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseUdSqlFilter;
import com.norrolix.dem.client.model.dma.filter.MainframeScriptFilter;
import com.norrolix.dem.client.model.dma.filter.RuleFilter;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

@RemoteServiceRelativePath("dma_alert")
public interface IAlertService extends IRemoteService {

    /**
     * One of four SET methods here marked auditParameter = true, along with modifyAlert,
     * deleteAlerts and modifyAlertForbidden; it takes a User alongside the Alert.
     */
    @ServiceAnnotation(module = DemModule.ALERT, operation = Operation.SET, name = "添加告警配置", auditParameter = true, session = Session.DEM_SESSION)
    public void createAlert(Alert alert, User fromUser);

    /**
     * Takes the same resource id as getAlerts, which adds offset and pageSize. If offset counts
     * rows from 0, a count of 45 with pageSize 20 gives pages at offsets 0, 20 and 40.
     */
    @ServiceAnnotation(module = DemModule.ALERT, operation = Operation.GET, session = Session.DEM_SESSION)
    public long getAlertCount(String resourceId);

    @ServiceAnnotation(module = DemModule.ALERT, operation = Operation.GET, session = Session.DEM_SESSION)
    public List<Alert> getAlerts(String resourceId, long offset, long pageSize);

    /**
     * Receives both the old and the new Alert and returns an Alert; the arguments travel as
     * serialized copies, so the returned value is the one that reflects what the server did.
     */
    @ServiceAnnotation(module = DemModule.ALERT, operation = Operation.SET, name = "修改告警配置", auditParameter = true, session = Session.DEM_SESSION)
    public Alert modifyAlert(Alert oldAlert, Alert newAlert);

    @ServiceAnnotation(module = DemModule.ALERT, operation = Operation.GET, session = Session.DEM_SESSION)
    public Alert getAlertByID(long id);

    @ServiceAnnotation(module = DemModule.ALERT, operation = Operation.GET, session = Session.DEM_SESSION)
    public List<Resource> getAlertRes(String resId);

    /**
     * Here offset and pageSize follow the filters, while getAlertRuleList and getUsers put them
     * before the filters, so callers must keep each method's own order.
     */
    @ServiceAnnotation(module = DemModule.ALERT, operation = Operation.GET, session = Session.DEM_SESSION)
    public List<AlertHistory> getAlertHistories(List<AlertHistoryFilter> filters, long offset, long pageSize);

    /**
     * Takes the same AlertHistoryFilter list as getAlertHistories without paging, so one filter
     * list can be passed to both the count and each page request.
     */
    @ServiceAnnotation(module = DemModule.ALERT, operation = Operation.GET, session = Session.DEM_SESSION)
    public long getAlertHistoriesCount(List<AlertHistoryFilter> filters);

    /**
     * Takes full Alert objects rather than ids, unlike deleteAlertRules and
     * deleteAlertHistoryNotifies, which take List<Long>.
     */
    @ServiceAnnotation(module = DemModule.ALERT, operation = Operation.SET, name = "删除告警配置", auditParameter = true, session = Session.DEM_SESSION)
    public void deleteAlerts(List<Alert> alerts);

    /**
     * 删除某用户的告警历史通知
     *
     * @param ids    告警历史通知ID
     * @param userId 用户ID
     */
    @ServiceAnnotation(module = DemModule.ALERT, operation = Operation.SET, name = "删除用户的告警通知", session = Session.DEM_SESSION)
    public void deleteAlertHistoryNotifies(List<Long> ids, Long userId);

    /**
     * 获取要通知的用户
     *
     * @param alertId 告警ID
     */
    @ServiceAnnotation(module = DemModule.ALERT, operation = Operation.GET, session = Session.DEM_SESSION)
    public List<User> getAlertUsers(long alertId);

    /**
     * 标记用户的告警通知为已读状态
     *
     * @param ids    告警历史通知ID
     * @param userId 用户ID
     */
    @ServiceAnnotation(module = DemModule.ALERT, operation = Operation.GET, name = "标记用户的告警通知为已读状态", session = Session.DEM_SESSION)
    public void markAlertHistoryNotifies(List<Long> ids, Long userId);

    /**
     * 标记告警历史为已处理状态
     *
     * @param ids    id
     * @param userId 用户ID
     */
    @ServiceAnnotation(module = DemModule.ALERT, operation = Operation.SET, name = "标记告警历史为已处理状态", session = Session.DEM_SESSION)
    public void markAlertHistories(List<Long> ids, Long userId, String status, String reason);

    @ServiceAnnotation(module = DemModule.ALERT, operation = Operation.GET, session = Session.DEM_SESSION)
    public List<Resource> getTotalRes(List<AlertResourceFilter> filters);

    /**
     * getTheSameDbTables and getTheSameDbUdSqls both start from a list of Resource, whereas
     * getDatabaseTables starts from Database objects.
     */
    @ServiceAnnotation(module = DemModule.ALERT, operation = Operation.GET, session = Session.DEM_SESSION)
    public List<DatabaseTable> getTheSameDbTables(List<Resource> resources);

    @ServiceAnnotation(module = DemModule.ALERT, operation = Operation.GET, session = Session.DEM_SESSION)
    public List<DatabaseUdSql> getTheSameDbUdSqls(List<Resource> resources);

    /**
     * Takes the Alert and a boolean flag and returns an Alert; it is audited with its parameters
     * like the other alert configuration writes.
     */
    @ServiceAnnotation(module = DemModule.ALERT, operation = Operation.SET, name = "修改告警配置的状态", auditParameter = true, session = Session.DEM_SESSION)
    public Alert modifyAlertForbidden(Alert alert, boolean forbidden);

    /**
     * The three AlertRules writes are tagged SET but carry neither a name nor auditParameter,
     * unlike the alert configuration writes above.
     */
    @ServiceAnnotation(module = DemModule.ALERT, operation = Operation.SET, session = Session.DEM_SESSION)
    public AlertRules createAlertRules(AlertRules alertRules);

    @ServiceAnnotation(module = DemModule.ALERT, operation = Operation.SET, session = Session.DEM_SESSION)
    public AlertRules modifyAlertRules(AlertRules alertRules);

    @ServiceAnnotation(module = DemModule.ALERT, operation = Operation.SET, session = Session.DEM_SESSION)
    public void deleteAlertRules(List<Long> ids);

    /**
     * Takes a single AlertRuleTemplateFilter rather than a list, and it is not paged, unlike
     * getAlertRuleList.
     */
    @ServiceAnnotation(module = DemModule.ALERT, operation = Operation.GET, session = Session.DEM_SESSION)
    public List<AlertRules> getAlertRulesList(AlertRuleTemplateFilter filters);

    /**
     * Counts over the same RuleFilter list type that getAlertRuleList pages through, so the two
     * can be given the same filters.
     */
    @ServiceAnnotation(module = DemModule.ALERT, operation = Operation.GET, session = Session.DEM_SESSION)
    public long getAlertRuleCount(List<RuleFilter> filters);

    /**
     * Here offset and pageSize come first and the filter list comes last, the reverse of
     * getAlertHistories.
     */
    @ServiceAnnotation(module = DemModule.ALERT, operation = Operation.GET, session = Session.DEM_SESSION)
    public List<AlertRule> getAlertRuleList(long offset, long pageSize, List<RuleFilter> ruleFilters);

    /**
     * Combines a resource id with a RuleFilter list and returns all matches in one call, without
     * paging.
     */
    @ServiceAnnotation(module = DemModule.ALERT, operation = Operation.GET, session = Session.DEM_SESSION)
    public List<AlertRule> getRulesOfRes(String resourceId, List<RuleFilter> filters);

    @ServiceAnnotation(module = DemModule.ALERT, operation = Operation.GET, session = Session.DEM_SESSION)
    public List<MainframeScript> getMainframeScriptList(MainframeScriptFilter filter);

    @ServiceAnnotation(module = DemModule.ALERT, operation = Operation.GET, session = Session.DEM_SESSION)
    public List<DatabaseUdSql> getDatabaseUdSqlList(DatabaseUdSqlFilter filter);

    @ServiceAnnotation(module = DemModule.ALERT, operation = Operation.GET, session = Session.DEM_SESSION)
    public List<DatabaseTable> getDatabaseTables(List<Database> databases);

    /**
     * Pages users with offset and pageSize ahead of the UserFilter list, the same argument order
     * as getAlertRuleList.
     */
    @ServiceAnnotation(module = DemModule.ALERT, operation = Operation.GET, session = Session.DEM_SESSION)
    public List<User> getUsers(long offset, long pageSize, List<UserFilter> filters);
}

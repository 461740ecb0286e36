/*
 * Declares the asynchronous client twin of IAlertService. Each method matches a sync method by
 * name and parameter types and adds a trailing AsyncCallback with the boxed return type, so long
 * results arrive as Long, void results as Void and list results unchanged. Every call returns at
 * once, and its result or any thrown exception is delivered later to onSuccess or onFailure. A
 * caller that needs a count before fetching a page therefore has to make the second call inside
 * the first callback.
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
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * Members appear in a different order than in IAlertService, and several parameter names differ
 * (resourcesId, fobidden, resourcesID); GWT pairs methods by name and parameter types only, so
 * neither affects matching.
 */
public interface IAlertServiceAsync extends IRemoteServiceAsync {
    public void createAlert(Alert alert, User fromUser, AsyncCallback<Void> asyncCallback);

    /**
     * The long result is boxed to Long. If this call and getAlerts are sent together, their
     * callbacks may complete in either order.
     */
    public void getAlertCount(String resourcesId, AsyncCallback<Long> asyncCallback);

    public void getAlerts(String resourceId, long offset, long pageSize, AsyncCallback<List<Alert>> asyncCallback);

    public void modifyAlert(Alert oldAlert, Alert newAlert, AsyncCallback<Alert> asyncCallback);

    public void getAlertByID(long id, AsyncCallback<Alert> asyncCallback);

    public void getAlertRes(String resourcesId, AsyncCallback<List<Resource>> asyncCallback);

    /**
     * In a paged history view, the offsets for getAlertHistories can only be worked out once this
     * count has arrived in onSuccess.
     */
    public void getAlertHistoriesCount(List<AlertHistoryFilter> filters, AsyncCallback<Long> asyncCallback);

    public void getAlertHistories(List<AlertHistoryFilter> filters, long offset, long pageSize, AsyncCallback<List<AlertHistory>> asyncCallback);

    /**
     * AsyncCallback<Void> methods such as this one receive null in onSuccess, and failures,
     * including server exceptions, go to onFailure.
     */
    public void deleteAlerts(List<Alert> alerts, AsyncCallback<Void> asyncCallback);

    public void getAlertUsers(long alertId, AsyncCallback<List<User>> asyncCallback);

    public void markAlertHistoryNotifies(List<Long> ids, Long userId, AsyncCallback<Void> asyncCallback);

    public void markAlertHistories(List<Long> ids, Long userId, String status, String reason, AsyncCallback<Void> asyncCallback);

    public void deleteAlertHistoryNotifies(List<Long> ids, Long userId, AsyncCallback<Void> asyncCallback);

    public void getTotalRes(List<AlertResourceFilter> filters, AsyncCallback<List<Resource>> asyncCallback);

    public void getTheSameDbTables(List<Resource> resources, AsyncCallback<List<DatabaseTable>> asyncCallback);

    public void getTheSameDbUdSqls(List<Resource> resources, AsyncCallback<List<DatabaseUdSql>> asyncCallback);

    public void modifyAlertForbidden(Alert alert, boolean fobidden, AsyncCallback<Alert> asyncCallback);

    public void createAlertRules(AlertRules alertRules, AsyncCallback<AlertRules> asyncCallback);

    public void modifyAlertRules(AlertRules alertRules, AsyncCallback<AlertRules> asyncCallback);

    public void deleteAlertRules(List<Long> ids, AsyncCallback<Void> asyncCallback);

    public void getAlertRulesList(AlertRuleTemplateFilter filter, AsyncCallback<List<AlertRules>> asyncCallback);

    public void getAlertRuleCount(List<RuleFilter> filters, AsyncCallback<Long> asyncCallback);

    /**
     * The arguments must stay in the order offset, pageSize, filters, as in the sync method;
     * changing the types or their order would break GWT's pairing with
     * IAlertService.getAlertRuleList.
     */
    public void getAlertRuleList(long offset, long pageSize, List<RuleFilter> filters, AsyncCallback<List<AlertRule>> asyncCallback);

    public void getRulesOfRes(String resourcesID, List<RuleFilter> filters, AsyncCallback<List<AlertRule>> asyncCallback);

    public void getMainframeScriptList(MainframeScriptFilter filter, AsyncCallback<List<MainframeScript>> asyncCallback);

    public void getDatabaseUdSqlList(DatabaseUdSqlFilter filter, AsyncCallback<List<DatabaseUdSql>> asyncCallback);

    public void getDatabaseTables(List<Database> databases, AsyncCallback<List<DatabaseTable>> asyncCallback);

    /**
     * Follows the same offset, pageSize, filters order as getAlertRuleList, and it must keep that
     * order to stay paired with the sync getUsers.
     */
    public void getUsers(long offset, long pageSize, List<UserFilter> filters, AsyncCallback<List<User>> asyncCallback);
}

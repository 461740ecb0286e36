/*
 * Declares persistence operations for alerts, alert rules and rule templates, notify users, and
 * alert history records, using the client model and filter types. For alert histories and alert
 * rules, a count method takes the same filter list as a paged fetch that adds pageIndex and
 * pageSize. Many operations work in bulk on lists of Long ids.
 */
package com.norrolix.dem.server.dao.dma;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTable;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseUdSql;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.model.dma.Alert;
import com.norrolix.dem.client.model.dma.AlertHistory;
import com.norrolix.dem.client.model.dma.AlertRule;
import com.norrolix.dem.client.model.dma.AlertRules;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.model.dma.filter.AlertFilter;
import com.norrolix.dem.client.model.dma.filter.AlertHistoryFilter;
import com.norrolix.dem.client.model.dma.filter.AlertResourceFilter;
import com.norrolix.dem.client.model.dma.filter.AlertRuleTemplateFilter;
import com.norrolix.dem.client.model.dma.filter.RuleFilter;
import com.norrolix.dem.server.servlet.api.processor.AlertProcessor;

import java.util.List;
import java.util.Map;

public interface IAlertDao
{
    AlertHistory createAlertHistory(AlertHistory alertHistory);

    void modifyAlertHistoryStatus(Long id, List<String> status, List<String> notifyTypes, List<Long> ids);

    /**
     * The creation time is passed separately as a long instead of being taken from the Alert.
     */
    void createAlert(Alert alert, long createTime);

    /**
     * Both the current and the new state of the alert are passed in.
     */
    void modifyAlert(Alert oldAlert, Alert newAlert);

    long getAlertCount(String type);

    List<Alert> getAlerts(List<AlertFilter> filters, long pageIndex, long pageSize);

    Alert getAlertByID(String id);

    List<Resource> getAlertRes(List<AlertResourceFilter> filters);

    long getAlertHistoriesCount(List<AlertHistoryFilter> filters);

    List<AlertHistory> getAlertHistories(List<AlertHistoryFilter> filters, long pageIndex, long pageSize);

    void deleteAlert(String id);

    void deleteAlertHistoryNotifies(List<Long> ids, Long userId);

    void markAlertHistoryNotifies(List<Long> ids, Long userId);

    void markAlertHistories(List<Long> ids, Long userId, String userName, String type);

    /**
     * This overload takes only the ids, with no user, user name or type.
     */
    void markAlertHistories(List<Long> ids);

    List<Long> getAlertUserIds(long alertId);

    List<AlertRule> getAlertRules(long alertId);

    /**
     * The resource is identified by a String id, narrowed by the rule filters.
     */
    List<AlertRule> getRulesOfRes(String id, List<RuleFilter> filters);

    List<User> getAlertUsers(long alertId);

    List<Resource> getTotalRes(List<AlertResourceFilter> filters);

    /**
     * 获取有所有数据库的同一表的资源及ID
     */
    List<DatabaseTable> getTheSameDbTables(List<Resource> resList);
    /**
     * This is the counterpart of getTheSameDbTables for DatabaseUdSql entries, built from the same
     * resource list.
     */
    List<DatabaseUdSql> getTheSameDbUdSqls(List<Resource> resList);

    void ignoreAllAlertHistories(String[] resIds);

    void ignoreGroupAlertHistories(String groupId);

    void modifyAlertForbidden(String id, boolean forbidden);

    void ignoreAllDbAixAlertHistories(String resId);

    /**
     * Request and AlertRecord are nested types of AlertProcessor from the servlet API layer, so
     * this interface depends on that class.
     */
    List<AlertProcessor.AlertRecord> getAlertData(AlertProcessor.Request request);
    AlertRules createAlertRules(AlertRules alertRules);

    AlertRules modifyAlertRules(AlertRules alertRules);

    void deleteAlertRules(List<Long> ids);

    List<AlertRules> getAlertRulesList(AlertRuleTemplateFilter filters);

    long getAlertRuleCount(List<RuleFilter> filters);

    List<AlertRule> getAlertRuleList(long pageIndex, long pageSize, List<RuleFilter> filters);

    /**
     * Batch form of getAlertUsers: it takes a list of ids and returns a map from Long to user
     * lists.
     */
    Map<Long, List<User>> getAlertUsers(List<Long> ids);

    Map<Long, List<Resource>> getAlertResMap(List<AlertResourceFilter> resourceFilters);

    void deleteAlerts(List<Long> ids);

    void modifyMailNotifyEnable(String id, boolean mailNotifyEnable);

    void modifyCustomNotifyEnable(String id, boolean customNotifyEnable);

    /**
     * Adding and removing notify users both work on one alert id and a list of user ids.
     */
    void addAlertNotifyUsers(long alertId, List<Long> userIds);

    void removeAlertNotifyUsers(long alertId, List<Long> userIds);
}

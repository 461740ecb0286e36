/*
 * Serves the getAlertConfig action. It loads one alert by id, attaches the alert's rules, users
 * and resources through the alert DAO, and converts the result into an AlertConfigData response.
 * doProcess finds the alert first. getAlertData(alert, dao) then fills in the related lists, and
 * getAlertData(alert) maps the filled model with the small per-item mappers. getAlertRules and
 * getAlertData(Alert) are public and static, so the list action reuses them for a whole page of
 * alerts. getAlertRules calls the DAO twice: once for the rules attached to the alerts, then once
 * to replace each rule-group reference with the full group.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.alert.processor;

import com.norrolix.common.util.Pair;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.model.dma.Alert;
import com.norrolix.dem.client.model.dma.AlertRule;
import com.norrolix.dem.client.model.dma.AlertRules;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.model.dma.filter.AlertResourceFilter;
import com.norrolix.dem.client.model.dma.filter.RuleFilter;
import com.norrolix.dem.server.dao.dma.IAlertDao;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.GetByIdRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.base.data.UserData;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.alert.data.AlertConfigData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.alert.data.ResourceData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.alert.data.RuleData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.alert.data.RuleGroupData;
import com.norrolix.dem.shared.ServiceAnnotation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询告警配置详细信息。
 *
 */
@Action(
    name = "getAlertConfig",
    title = "查询告警配置",
    funDesc = "查询指定告警配置的详细信息。")
@RespData(
    type = 2,
    clazz = AlertConfigData.class,
    desc = "告警配置(AlertConfig)信息。")
public class GetAlertConfig extends AlertProcessor {

  /**
   * Name of the alert config id parameter; the annotation marks it required and typed Long for the
   * generated API docs.
   */
  @ReqParam(
      desc = "告警配置ID。",
      require = true,
      sampleValue = "1",
      type = Long.class)
  public static final String REQ_PARAM_ID = "id";

  public GetAlertConfig() {
    // Parsing of the id is left to GetByIdRequest; doProcess reads the parsed value from its id
    // field.
    super(new GetByIdRequest(2));
  }

  @Override
  public ServiceAnnotation.Operation getOperation() {
    return ServiceAnnotation.Operation.GET;
  }

  @Override
  protected void doProcess(BaseRequest baseReq) throws Exception {
    // The cast holds because the constructor passed a GetByIdRequest to the base processor.
    GetByIdRequest myRequest = (GetByIdRequest) baseReq;
    Alert alert = alertDao.getAlertByID(myRequest.id);
    // Hands the possibly null alert, its class and the requested id to the inherited checkGetNull
    // before the alert is dereferenced below.
    checkGetNull(alert, Alert.class, myRequest.id);
    AlertConfigData myData = getAlertData(alert, alertDao);
    processOnSuccess(myData);
  }

  /**
   * Fills in one alert through the same batch DAO calls used for many alerts, each given a
   * one-element id list. Each result map is then read with this alert's id. A null map or a
   * missing entry leaves the list null, and getAlertData(Alert) turns a null list into an empty
   * one.
   */
  public static AlertConfigData getAlertData(Alert alert, IAlertDao alertDao) {
    Map<Long, List<AlertRule>> ruleMap = getAlertRules(
        Arrays.asList(new Long[]{alert.getId()}), alertDao);
    if (ruleMap != null) {
      alert.setRuleList(ruleMap.get(alert.getId()));
    }
    Map<Long, List<User>> usersMap = alertDao.getAlertUsers(Arrays.asList(new Long[]{alert.getId()}));
    if (usersMap != null) {
      alert.setUserList(usersMap.get(alert.getId()));
    }
    List<AlertResourceFilter> filters = new ArrayList<AlertResourceFilter>();
    AlertResourceFilter filter = new AlertResourceFilter();
    // Filter type 1 with the single alert id as value; the list action uses type 4 with joined ids
    // instead.
    filter.setFilterType(1);
    filter.setFilterValue(String.valueOf(alert.getId()));
    filters.add(filter);
    Map<Long, List<Resource>> resourcesMap = alertDao.getAlertResMap(filters);
    if (resourcesMap != null) {
      alert.setResList(resourcesMap.get(alert.getId()));
    }
    return getAlertData(alert);

  }

  /**
   * Groups the rules of the given alerts by alert id. Rules that point to a rule group have that
   * reference swapped for the group returned by a second query. When the first query returns null
   * or no rules, an empty map comes back, never null. Example: rules r1 (alert 5), r2 (alert 7)
   * and r3 (alert 5) give {5: [r1, r3], 7: [r2]}.
   */
  public static Map<Long, List<AlertRule>> getAlertRules(List<Long> alertIds, IAlertDao alertDao) {
    Map<Long, List<AlertRule>> rulesMap = new HashMap<Long, List<AlertRule>>();
    RuleFilter ruleFilter = new RuleFilter();
    ruleFilter.setFilterType(2);
    // All alert ids are joined into one filter value, so a single query covers every alert.
    ruleFilter.setFilterValue(StringUtil.join(alertIds.toArray()));
    List<AlertRule> alertRuleList = alertDao.getAlertRuleList(0L, 0L, Arrays.asList(ruleFilter));
    if (alertRuleList != null && alertRuleList.size() > 0) {
      // Collects the group id of each rule that has a group; rules without one are plain rules and
      // need no second lookup.
      List<Long> rulesIds = new ArrayList<Long>();
      for (AlertRule rule : alertRuleList) {
        if (rule.getRules() != null) {
          rulesIds.add(rule.getRules().getId());
        }
      }
      // Reuses the same filter object, so its type and value are overwritten here; the first query
      // must already have run.
      ruleFilter.setFilterType(11);
      ruleFilter.setFilterValue(StringUtil.join(rulesIds.toArray()));
      List<AlertRule> tmpList = alertDao.getAlertRuleList(-1L, -1L, Arrays.asList(ruleFilter));
      if (tmpList != null) {
        // Maps group id to the group object carried by each fetched rule; if several fetched rules
        // share a group id, the last one wins.
        Map<Long, AlertRules> tmpMap = new HashMap<Long, AlertRules>();
        for (int i = 0; i < tmpList.size(); i++) {
          tmpMap.put(tmpList.get(i).getRules().getId(), tmpList.get(i).getRules());
        }
        for (AlertRule rule : alertRuleList) {
          if (rule.getRules() != null) {
            // Swaps the rule's group reference for the group of the same id from the second query.
            rule.setRules(tmpMap.get(rule.getRules().getId()));
          }
        }
      }
      // Builds each alert's list the first time its id is seen, so each list keeps the order the
      // DAO returned.
      for (int i = 0; i < alertRuleList.size(); i++) {
        AlertRule alertRule = alertRuleList.get(i);
        tmpList = rulesMap.get(alertRuleList.get(i).getAlertId());
        if (tmpList == null) {
          tmpList = new ArrayList<AlertRule>();
          rulesMap.put(alertRuleList.get(i).getAlertId(), tmpList);
        }
        tmpList.add(alertRule);
      }
      return rulesMap;
    } else {
      return rulesMap;
    }
  }

  /**
   * Maps a filled Alert to response data. enable is the negation of the forbidden flag, name comes
   * from the title, and the creator fields come from the alert's user id and name. Rules that
   * carry a group go to ruleGroups and the rest go to rules, so each rule appears in exactly one
   * of the two. Null rule, resource or user lists produce empty lists.
   */
  public static AlertConfigData getAlertData(Alert alert) {
    AlertConfigData alertConfigData = new AlertConfigData();
    alertConfigData.customNotification = alert.isCustomNotify();
    alertConfigData.description = alert.getDescription();
    alertConfigData.enable = !alert.isForbidden();
    alertConfigData.gmtCreate = alert.getGmtCreate();
    alertConfigData.id = alert.getId();
    alertConfigData.mailNotification = alert.isMailNotify();
    alertConfigData.name = alert.getTitle();
    alertConfigData.creatorId = alert.getUserID();
    alertConfigData.creatorName = alert.getUserName();
    List<RuleGroupData> ruleGroupDatas = new ArrayList<RuleGroupData>();
    List<RuleData> ruleDatas = new ArrayList<RuleData>();
    List<AlertRule> alertRuleList = alert.getRuleList();
    if (alertRuleList != null) {
      for (int i = 0; i < alertRuleList.size(); i++) {
        AlertRule alertRule = alertRuleList.get(i);
        if (alertRule.getRules() != null) {
          ruleGroupDatas.add(getRulesData(alertRule));
        } else {
          ruleDatas.add(getRuleData(alertRule));
        }
      }
    }
    alertConfigData.ruleGroups = ruleGroupDatas;
    alertConfigData.rules = ruleDatas;
    alertConfigData.resources = getResourceDatas(alert.getResList());
    alertConfigData.users = getUserDatas(alert.getUserList());
    return alertConfigData;
  }

  /**
   * Copies the group's id, creation time and name, and maps every member rule with getRuleData.
   * getAlertData calls this only for rules whose group is set.
   */
  public static RuleGroupData getRulesData(AlertRule alertRule) {
    RuleGroupData ruleGroupData = new RuleGroupData();
    ruleGroupData.id = alertRule.getRules().getId();
    ruleGroupData.gmtCreate = alertRule.getRules().getGmtCreate();
    ruleGroupData.name = alertRule.getRules().getName();
    List<RuleData> ruleDatas = new ArrayList<RuleData>();
    List<AlertRule> alertRuleList = alertRule.getRules().getRuleList();
    for (int i = 0; i < alertRuleList.size(); i++) {
      ruleDatas.add(getRuleData(alertRuleList.get(i)));
    }
    ruleGroupData.rules = ruleDatas;
    return ruleGroupData;
  }

  /**
   * Keeps only the id and login name of each user, in input order; a null list gives an empty
   * list.
   */
  private static List<UserData> getUserDatas(List<User> users) {
    if (users != null) {
      List<UserData> datas = new ArrayList<UserData>();
      for (int i = 0; i < users.size(); i++) {
        UserData data = new UserData();
        User user = users.get(i);
        data.id = user.getId();
        data.name = user.getLoginName();
        datas.add(data);
      }
      return datas;
    } else {
      return new ArrayList<UserData>();
    }
  }

  /**
   * Copies id, name and type of each resource in input order; a null list gives an empty list.
   */
  private static List<ResourceData> getResourceDatas(List<Resource> resList) {
    if (resList != null) {
      List<ResourceData> datas = new ArrayList<ResourceData>();
      for (int i = 0; i < resList.size(); i++) {
        ResourceData data = new ResourceData();
        Resource resource = resList.get(i);
        data.id = resource.getId();
        data.name = resource.getName();
        data.type = resource.getType();
        datas.add(data);
      }
      return datas;
    } else {
      return new ArrayList<ResourceData>();
    }
  }

  /**
   * The level is turned into its text form by ApiV2Util.tranAlertLevelStr with the flag true; item
   * id and name are read from the rule item.
   */
  private static RuleData getRuleData(AlertRule alertRule) {
    RuleData ruleData = new RuleData();
    ruleData.customMessage = alertRule.getMsg();
    ruleData.id = alertRule.getId();
    ruleData.level = ApiV2Util.tranAlertLevelStr(alertRule.getLevel(), true);
    ruleData.operation = alertRule.getOp();
    ruleData.itemId = alertRule.getRuleItem().id;
    ruleData.itemName = alertRule.getRuleItem().name;
    ruleData.value1 = alertRule.getValue1();
    ruleData.value2 = alertRule.getValue2();
    return ruleData;
  }

  @Override
  public ReqDocExample getReqDocExample() {
    // Documentation request example with just the id parameter.
    ReqDocExample data = ApiV2Util.getInitReqDocExample("getAlertConfig");
    data.pairs.add(new Pair(REQ_PARAM_ID, "1672711432284"));
    return data;
  }

  @Override
  public String getRespDataJsonExample() {
    // Fixed sample used only for documentation; it is not produced by getAlertData.
    String str = "{\r\n" + "        \"id\": 1672711432284,\r\n"
        + "        \"creatorId\": 24565225,\r\n"
        + "        \"creatorName\": \"admin\",\r\n"
        + "        \"name\": \"test\",\r\n"
        + "        \"gmtCreate\": \"2023-01-03 10:03:51\",\r\n"
        + "        \"mailNotification\": true,\r\n"
        + "        \"customNotification\": false,\r\n"
        + "        \"enable\": true,\r\n" + "        \"rules\": [\r\n"
        + "            {\r\n" + "                \"id\": 1672711432322,\r\n"
        + "                \"itemId\": 2001,\r\n"
        + "                \"itemName\": \"连接异常\",\r\n"
        + "                \"level\": \"fatal\"\r\n" + "            }\r\n"
        + "        ],\r\n" + "        \"ruleGroups\": [\r\n"
        + "            {\r\n" + "                \"id\": 1672296606396,\r\n"
        + "                \"name\": \"文件IO读写\",\r\n"
        + "                \"gmtCreate\": \"2022-12-29 14:50:04\",\r\n"
        + "                \"rules\": [\r\n"
        + "                    {\r\n"
        + "                        \"id\": 1672296606398,\r\n"
        + "                        \"itemId\": 2004,\r\n"
        + "                        \"itemName\": \"文件IO读\",\r\n"
        + "                        \"operation\": \">=\",\r\n"
        + "                        \"level\": \"fatal\"\r\n"
        + "                    },\r\n"
        + "                    {\r\n"
        + "                        \"id\": 1672296606399,\r\n"
        + "                        \"itemId\": 2005,\r\n"
        + "                        \"itemName\": \"文件IO写\",\r\n"
        + "                        \"operation\": \">=\",\r\n"
        + "                        \"level\": \"fatal\"\r\n"
        + "                    }\r\n" + "                ]\r\n"
        + "            }\r\n" + "        ],\r\n" + "        \"resourcs\": [\r\n"
        + "            {\r\n" + "                \"type\": \"DB\",\r\n"
        + "                \"id\": \"1670553068083\",\r\n"
        + "                \"name\": \"192.168.1.223:5240\"\r\n"
        + "            }\r\n" + "        ],\r\n" + "        \"users\": [\r\n"
        + "            {\r\n" + "                \"id\": 24565225,\r\n"
        + "                \"name\": \"admin\"\r\n" + "            }\r\n"
        + "        ]\r\n" + "    }";
    return str;
  }
}

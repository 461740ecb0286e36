/*
 * Serves getAlertConfigs, which pages through alerts that match the request filter. It returns
 * each alert as AlertConfigData together with a page summary. doProcess fetches one page of alerts
 * and the total match count. getAlertConfigsData then loads rules, users and resources for all
 * alerts on the page with one batch call each, assigns them by alert id, and reuses
 * GetAlertConfig's static mapper for every alert. An empty page skips the lookups and returns no
 * elements.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.alert.processor;

import com.norrolix.common.util.Pair;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.model.dma.Alert;
import com.norrolix.dem.client.model.dma.AlertRule;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.model.dma.filter.AlertResourceFilter;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.Page;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqData;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.alert.data.AlertConfigsData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.alert.request.GetAlertConfigsRequest;
import com.norrolix.dem.shared.ServiceAnnotation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 查询告警配置列表。
 *
 */
@Action(
    name = "getAlertConfigs",
    title = "查询告警配置列表",
    funDesc = "查询告警配置列表。")
@RespData(
    type = 1,
    clazz = AlertConfigsData.class,
    desc = "告警配置(AlertConfig)列表。")
@ReqData(
    paging = true)
public class GetAlertConfigs extends AlertProcessor {

  /**
   * Paging parameter names used in the documentation example; paging itself is declared by the
   * ReqData annotation.
   */
  public static final String REQ_PARAM_PAGE_NUM = "pageNum";
  public static final String REQ_PARAM_PAGE_SIZE = "pageSize";

  /**
   * Optional case-insensitive name keyword, as documented in the annotation.
   */
  @ReqParam(desc = "告警配置名称的关键词，不区分大小写。",
      require = false,
      sampleValue = "foo",
      type = String.class)
  public static final String REQ_PARAM_NAME = "name";

  public GetAlertConfigs() {
    // GetAlertConfigsRequest supplies the filter, pageSize and pageNum that doProcess reads.
    super(new GetAlertConfigsRequest());
  }

  @Override
  public ServiceAnnotation.Operation getOperation() {
    return ServiceAnnotation.Operation.GET;
  }

  @Override
  protected void doProcess(BaseRequest request) throws Exception {
    GetAlertConfigsRequest myRequest = (GetAlertConfigsRequest) request;
    // The filter goes to getAlerts as a one-element list, together with size and number, to fetch
    // one page. The count query gets only the filter value, so it counts every match across all
    // pages.
    List<Alert> alertList = alertDao.getAlerts(Arrays.asList(myRequest.filter), myRequest.pageSize, myRequest.pageNum);
    AlertConfigsData myData = getAlertConfigsData(alertList, alertDao.getAlertCount(myRequest.filter.getFilterValue()),
        myRequest.pageSize, myRequest.pageNum);
    processOnSuccess(myData);
  }

  private AlertConfigsData getAlertConfigsData(List<Alert> alertList, long totalCount, long pageSize,
      long pageNum) {
    AlertConfigsData data = new AlertConfigsData();
    // Empty-page case: no batch lookups are made, and the page is built with a total of 0 instead
    // of the count that was passed in.
    if (alertList == null || alertList.size() == 0) {
      data.page = Page.getData(0L, 0, pageSize, pageNum);
      return data;
    }
    // Collects the page's alert ids so rules, users and resources are each fetched in one call.
    List<Long> alertIds = new ArrayList<Long>();
    for (Alert alert : alertList) {
      alertIds.add(alert.getId());
    }
    // Two-pass rule lookup shared with GetAlertConfig; its result is never null.
    Map<Long, List<AlertRule>> rulesMap = GetAlertConfig.getAlertRules(alertIds, alertDao);
    Map<Long, List<User>> usersMap = alertDao.getAlertUsers(alertIds);

    List<AlertResourceFilter> filters = new ArrayList<AlertResourceFilter>();
    AlertResourceFilter filter = new AlertResourceFilter();
    // Filter type 4 with all page ids joined, in contrast to type 1 with a single id in
    // GetAlertConfig.
    filter.setFilterType(4);
    filter.setFilterValue(StringUtil.join(alertIds.toArray()));
    filters.add(filter);
    Map<Long, List<Resource>> resourcesMap = alertDao.getAlertResMap(filters);
    // Each alert gets its lists by id. An alert with no entry gets null lists, which getAlertData
    // maps to empty lists. Elements keep the order of the page.
    for (Alert alert : alertList) {
      alert.setRuleList(rulesMap.get(alert.getId()));
      alert.setUserList(usersMap.get(alert.getId()));
      alert.setResList(resourcesMap.get(alert.getId()));
      data.elements.add(GetAlertConfig.getAlertData(alert));
    }
    // Combines the filtered total with the count on this page. Example: 23 matches, pageSize 10,
    // pageNum 3 gives 3 elements and Page.getData(23, 3, 10, 3).
    data.page = Page.getData(totalCount, alertList.size(), pageSize, pageNum);
    return data;
  }

  @Override
  public ReqDocExample getReqDocExample() {
    // Documentation request example with page 1, size 10 and a name keyword.
    ReqDocExample data = ApiV2Util.getInitReqDocExample("getAlertConfigs");
    data.pairs.add(new Pair(REQ_PARAM_PAGE_NUM, "1"));
    data.pairs.add(new Pair(REQ_PARAM_PAGE_SIZE, "10"));
    data.pairs.add(new Pair(REQ_PARAM_NAME, "test"));
    return data;
  }

  @Override
  public String getRespDataJsonExample() {
    // Fixed sample used only for documentation, wrapping one element with a page summary.
    String str = "{\r\n" + "        \"elements\": [\r\n" + "            {\r\n"
        + "                \"id\": 1672711432284,\r\n"
        + "                \"creatorId\": 24565225,\r\n"
        + "                \"creatorName\": \"admin\",\r\n"
        + "                \"name\": \"test\",\r\n"
        + "                \"gmtCreate\": \"2023-01-03 10:03:51\",\r\n"
        + "                \"mailNotification\": true,\r\n"
        + "                \"customNotification\": false,\r\n"
        + "                \"enable\": true,\r\n"
        + "                \"rules\": [\r\n" + "                    {\r\n"
        + "                        \"id\": 1672711432322,\r\n"
        + "                        \"itemId\": 2001,\r\n"
        + "                        \"itemName\": \"连接异常\",\r\n"
        + "                        \"level\": \"fatal\"\r\n"
        + "                    }\r\n" + "                ],\r\n"
        + "                \"ruleGroups\": [\r\n"
        + "                    {\r\n"
        + "                        \"id\": 1672296606396,\r\n"
        + "                        \"name\": \"文件IO读写\",\r\n"
        + "                        \"gmtCreate\": \"2022-12-29 14:50:04\",\r\n"
        + "                        \"rules\": [\r\n"
        + "                            {\r\n"
        + "                                \"id\": 1672296606398,\r\n"
        + "                                \"itemId\": 2004,\r\n"
        + "                                \"itemName\": \"文件IO读\",\r\n"
        + "                                \"operation\": \">=\",\r\n"
        + "                                \"level\": \"fatal\"\r\n"
        + "                            },\r\n"
        + "                            {\r\n"
        + "                                \"id\": 1672296606399,\r\n"
        + "                                \"itemId\": 2005,\r\n"
        + "                                \"itemName\": \"文件IO写\",\r\n"
        + "                                \"operation\": \">=\",\r\n"
        + "                                \"level\": \"fatal\"\r\n"
        + "                            }\r\n" + "                        ]\r\n"
        + "                    }\r\n" + "                ],\r\n"
        + "                \"resourcs\": [\r\n" + "                    {\r\n"
        + "                        \"type\": \"DB\",\r\n"
        + "                        \"id\": \"1670553068083\",\r\n"
        + "                        \"name\": \"192.168.1.223:5240\"\r\n"
        + "                    }\r\n" + "                ],\r\n"
        + "                \"users\": [\r\n" + "                    {\r\n"
        + "                        \"id\": 24565225,\r\n"
        + "                        \"name\": \"admin\"\r\n"
        + "                    }\r\n" + "                ]\r\n"
        + "            }\r\n" + "        ],\r\n" + "        \"page\": {\r\n"
        + "            \"totalCount\": 1,\r\n"
        + "            \"totalPage\": 1,\r\n"
        + "            \"size\": 1,\r\n" + "            \"number\": 1\r\n"
        + "        }\r\n" + "    }";
    return str;
  }
}

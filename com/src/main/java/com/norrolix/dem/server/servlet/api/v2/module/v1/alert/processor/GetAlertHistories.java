/*
 * Serves a paged list of alert histories. doProcess takes the filters, page size and page number
 * from a GetAlertHistoriesRequest and asks alertDao for one page of matching histories. It then
 * runs a separate count of all matches and turns each history into response data through
 * GetAlertHistory.getAlertHistoryData. It attaches page metadata and hands the result to
 * processOnSuccess. The other overrides return the operation type and the request and response
 * examples for the docs, and the annotated constants describe the accepted query parameters.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.alert.processor;

import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.model.dma.AlertHistory;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.Page;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqData;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.alert.data.AlertHistoriesData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.alert.request.GetAlertHistoriesRequest;
import com.norrolix.dem.shared.ServiceAnnotation;

import java.util.List;

@Action(
        name = "getAlertHistories",
        title = "查询告警历史列表",
        funDesc = "查询告警历史列表。"
)
@RespData(type = 1,
        clazz = AlertHistoriesData.class, desc = "告警历史(AlertHistory)列表。")
@ReqData(paging = true)
public class GetAlertHistories extends AlertProcessor {

    public static final String REQ_PARAM_PAGE_NUM = "pageNum";

    public static final String REQ_PARAM_PAGE_SIZE = "pageSize";

    @ReqParam(desc = "告警配置名称的关键词，不区分大小写。", require = false, sampleValue = "foo", type = String.class)
    public static final String REQ_PARAM_ALERT_NAME = "alertName";

    @ReqParam(desc = "告警规则名称的关键词，不区分大小写。", require = false, sampleValue = "foo", type = String.class)
    public static final String REQ_PARAM_RULE_NAME = "ruleName";

    @ReqParam(desc = "资源名称的关键词，不区分大小写。", require = false, sampleValue = "foo", type = String.class)
    public static final String REQ_PARAM_RESOURCE_NAME = "resourceName";

    @ReqParam(desc = "告警消息的关键词，不区分大小写。", require = false, sampleValue = "foo", type = String.class)
    public static final String REQ_PARAM_MESSAGE = "message";

    @ReqParam(desc = "告警历史是否已处理，不区分大小写。", require = false, sampleValue = "true", type = Boolean.class)
    public static final String REQ_PARAM_SOLVED = "solved";

    @ReqParam(desc = "告警配置ID。", require = false, sampleValue = "true", type = Long.class)
    public static final String REQ_PARAM_ALERT_ID = "alertId";

    @ReqParam(desc = "资源ID。", require = false, sampleValue = "true", type = Long.class)
    public static final String REQ_PARAM_RES_ID = "resourceId";

    /**
     * doProcess casts its argument to GetAlertHistoriesRequest, so the request object given to the
     * parent here has to be of that type.
     */
    public GetAlertHistories() {
        super(new GetAlertHistoriesRequest());
    }

    @Override
    public ServiceAnnotation.Operation getOperation() {
        return ServiceAnnotation.Operation.GET;
    }

    @Override
    protected void doProcess(BaseRequest baseReq) throws Exception {
        GetAlertHistoriesRequest myRequest = (GetAlertHistoriesRequest) baseReq;
        // The DAO receives filters, size and number in that order; the page arguments come from
        // the request unchanged, so no default or bound is applied here.
        List<AlertHistory> histories = alertDao.getAlertHistories(myRequest.filters, myRequest.pageSize, myRequest.pageNum);
        // A second query over the same filters gives the count of all matches, not of this page:
        // if the page query returns 10 rows out of 23 matches, totalCount is 23 while
        // histories.size() is 10.
        long totalCount = alertDao.getAlertHistoriesCount(myRequest.filters);

        AlertHistoriesData myData = new AlertHistoriesData();
        // Every row goes through the shared mapper in GetAlertHistory, which throws an
        // ApiException with code 500 when a level cannot be translated, so one such row fails the
        // whole request instead of being skipped.
        for (AlertHistory history : histories) {
            myData.elements.add(GetAlertHistory.getAlertHistoryData(history));
        }

        // Page.getData is given the overall count, the number of rows actually returned, and the
        // requested size and number; how totalPage is worked out is left to Page.
        myData.page = Page.getData(totalCount, histories.size(), myRequest.pageSize, myRequest.pageNum);
        // Reached only when every row was mapped without throwing.
        processOnSuccess(myData);
    }

    /**
     * @category 获取initReqDocExample.
     */
    @Override
    public ReqDocExample getReqDocExample() {
        // The action name passed here is the same string as the name in @Action.
        ReqDocExample data = ApiV2Util.getInitReqDocExample("getAlertHistories");
        data.pairs.add(new Pair(REQ_PARAM_PAGE_NUM, "1"));
        data.pairs.add(new Pair(REQ_PARAM_PAGE_SIZE, "10"));
        return data;
    }

    /**
     * @category 获取resp响应数据举例.
     */
    @Override
    public String getRespDataJsonExample() {
        // A fixed JSON sample of the response shape: an elements array of mapped histories
        // followed by a page object with totalCount, totalPage, size and number; it is returned as
        // is and not checked against AlertHistoriesData.
        String str =
                "{\r\n"
                        + "        \"elements\": [\r\n"
                        + "            {\r\n"
                        + "                \"id\": 1672711477597,\r\n"
                        + "                \"gmtCreate\": \"2023-01-03 10:04:36\",\r\n"
                        + "                \"alertId\": 1672711432284,\r\n"
                        + "                \"alertName\": \"test\",\r\n"
                        + "                \"ruleId\": 1672711432322,\r\n"
                        + "                \"ruleName\": \"连接异常\",\r\n"
                        + "                \"resId\": \"1670553068083\",\r\n"
                        + "                \"resName\": \"192.168.1.223:5240\",\r\n"
                        + "                \"resType\": \"DB\",\r\n"
                        + "                \"level\": \"fatal\",\r\n"
                        + "                \"message\": \"连接状态 - 未知\",\r\n"
                        + "                \"ts\": 1671005313895,\r\n"
                        + "                \"solved\": false\r\n"
                        + "            },\r\n"
                        + "            {\r\n"
                        + "                \"id\": 1672711477548,\r\n"
                        + "                \"gmtCreate\": \"2023-01-03 10:04:36\",\r\n"
                        + "                \"alertId\": 1672711432284,\r\n"
                        + "                \"alertName\": \"test\",\r\n"
                        + "                \"ruleId\": 1672296606399,\r\n"
                        + "                \"ruleName\": \"文件IO写\",\r\n"
                        + "                \"resId\": \"1670553068083\",\r\n"
                        + "                \"resName\": \"192.168.1.223:5240\",\r\n"
                        + "                \"resType\": \"DB\",\r\n"
                        + "                \"level\": \"fatal\",\r\n"
                        + "                \"message\": \"连接状态 - 未知\",\r\n"
                        + "                \"ts\": 1671005313895,\r\n"
                        + "                \"solved\": false\r\n"
                        + "            },\r\n"
                        + "            {\r\n"
                        + "                \"id\": 1672367057890,\r\n"
                        + "                \"gmtCreate\": \"2022-12-30 10:24:17\",\r\n"
                        + "                \"alertId\": 1672297342401,\r\n"
                        + "                \"alertName\": \"test\",\r\n"
                        + "                \"ruleId\": 1672296606398,\r\n"
                        + "                \"ruleName\": \"文件IO读\",\r\n"
                        + "                \"resId\": \"1670553068083\",\r\n"
                        + "                \"resName\": \"192.168.1.223:5240\",\r\n"
                        + "                \"resType\": \"DB\",\r\n"
                        + "                \"level\": \"fatal\",\r\n"
                        + "                \"message\": \"连接状态 - 未知\",\r\n"
                        + "                \"ts\": 1671005313895,\r\n"
                        + "                \"solved\": true\r\n"
                        + "            }\r\n"
                        + "        ],\r\n"
                        + "        \"page\": {\r\n"
                        + "            \"totalCount\": 6,\r\n"
                        + "            \"totalPage\": 1,\r\n"
                        + "            \"size\": 6,\r\n"
                        + "            \"number\": 1\r\n"
                        + "        }\r\n"
                        + "    }";
        return str;
    }

}

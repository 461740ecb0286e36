/*
 * Lists alert rule groups one page at a time. doProcess loads the alert rules through alertDao,
 * narrowed by the request's filters. It groups them into RuleGroupData with
 * GetAlertRuleGroup.getRuleGroups, cuts one page out of the grouped list and adds page metadata
 * before passing the result to processOnSuccess. The request object is made once in the
 * constructor and handed to the base class, and doProcess gets it back as a BaseRequest. The
 * remaining methods only build documentation examples of a request and a response.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.alert.processor;

import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.model.dma.AlertRule;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.Page;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqData;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.alert.data.RuleGroupData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.alert.data.RuleGroupsData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.alert.request.GetAlertRuleGroupsRequest;
import com.norrolix.dem.shared.ServiceAnnotation;

import java.util.List;

@Action(name = "getAlertRuleGroups", title = "查询告警规则列表",
        funDesc = "查询告警规则列表。")
@RespData(type = 1, clazz = RuleGroupsData.class, desc = "告警规则(RuleGroup)列表。")
@ReqData(paging = true)
public class GetAlertRuleGroups extends AlertProcessor {
    
    public static final String REQ_PARAM_PAGE_NUM = "pageNum";
    public static final String REQ_PARAM_PAGE_SIZE = "pageSize";

    /**
     * The constant only names the documented parameter. doProcess reads no parameter by name and
     * uses the fields already held by GetAlertRuleGroupsRequest.
     */
    @ReqParam(desc = "告警规则名称的关键词，不区分大小写。", require = false, sampleValue = "foo", type = String.class)
    public static final String REQ_PARAM_RULE_NAME = "ruleName";

    /**
     * The request object given here is what the base class later passes back to doProcess.
     */
    public GetAlertRuleGroups() {
        super(new GetAlertRuleGroupsRequest());
    }

    @Override
    public ServiceAnnotation.Operation getOperation() {
        // Declares a GET operation; the other processors here, which change stored data, declare
        // SET.
        return ServiceAnnotation.Operation.GET;
    }

    @Override
    protected void doProcess(BaseRequest baseReq) throws Exception {
        // The constructor supplies a GetAlertRuleGroupsRequest, so that is the type expected; any
        // other BaseRequest would throw ClassCastException here.
        GetAlertRuleGroupsRequest myRequest = (GetAlertRuleGroupsRequest) baseReq;
        // Every matching rule is loaded in one call, and paging happens in memory afterwards, so
        // the whole list is read for each page request.
        List<AlertRule> rules = alertDao.getAlertRuleList(0L, 0L, myRequest.filters);
        // Grouping comes before paging, so pages count groups and not single rules.
        List<RuleGroupData> groups = GetAlertRuleGroup.getRuleGroups(rules);
        RuleGroupsData mydata = new RuleGroupsData();
        // Only the requested slice of groups goes into the response elements.
        mydata.elements = ApiV2Util.getPagedList(groups, myRequest.pageSize, myRequest.pageNum);
        // totalCount comes from all groups and size from the returned slice. In the response
        // example, 2 groups with pageSize 2 and pageNum 1 appear as totalCount 2, totalPage 1,
        // size 2, number 1.
        mydata.page = Page.getData(groups.size(), mydata.elements.size(), myRequest.pageSize, myRequest.pageNum);
        processOnSuccess(mydata);
    }

    @Override
    public ReqDocExample getReqDocExample() {
        // The sample asks for page 1 with size 2, which matches the paging block in the response
        // example below.
        ReqDocExample data = ApiV2Util.getInitReqDocExample("getAlertRuleGroups");
        data.pairs.add(new Pair(REQ_PARAM_PAGE_NUM, "1"));
        data.pairs.add(new Pair(REQ_PARAM_PAGE_SIZE, "2"));
        return data;
    }

    @Override
    public String getRespDataJsonExample() {
        // Sample body showing one group with two rules and one group with a single rule, followed
        // by the page block.
        String json = ""
                + "{\r\n" + 
                "        \"elements\": [\r\n" + 
                "            {\r\n" + 
                "                \"id\": 1672296606396,\r\n" + 
                "                \"name\": \"文件IO读写\",\r\n" + 
                "                \"gmtCreate\": \"2022-12-29 14:50:04\",\r\n" + 
                "                \"rules\": [\r\n" + 
                "                    {\r\n" + 
                "                        \"id\": 1672296606398,\r\n" + 
                "                        \"itemId\": 2004,\r\n" + 
                "                        \"itemName\": \"文件IO读\",\r\n" + 
                "                        \"operation\": \">=\",\r\n" + 
                "                        \"level\": \"fatal\"\r\n" + 
                "                    },\r\n" + 
                "                    {\r\n" + 
                "                        \"id\": 1672296606399,\r\n" + 
                "                        \"itemId\": 2005,\r\n" + 
                "                        \"itemName\": \"文件IO写\",\r\n" + 
                "                        \"operation\": \">=\",\r\n" + 
                "                        \"level\": \"fatal\"\r\n" + 
                "                    }\r\n" + 
                "                ]\r\n" + 
                "            },\r\n" + 
                "            {\r\n" + 
                "                \"id\": 1672722934302,\r\n" + 
                "                \"name\": \"mf连接异常\",\r\n" + 
                "                \"gmtCreate\": \"2023-01-03 13:15:26\",\r\n" + 
                "                \"rules\": [\r\n" + 
                "                    {\r\n" + 
                "                        \"id\": 1672722934304,\r\n" + 
                "                        \"itemId\": 1001,\r\n" + 
                "                        \"itemName\": \"主机连接异常\",\r\n" + 
                "                        \"level\": \"fatal\"\r\n" + 
                "                    }\r\n" + 
                "                ]\r\n" + 
                "            }\r\n" + 
                "        ],\r\n" + 
                "        \"page\": {\r\n" + 
                "            \"totalCount\": 2,\r\n" + 
                "            \"totalPage\": 1,\r\n" + 
                "            \"size\": 2,\r\n" + 
                "            \"number\": 1\r\n" + 
                "        }\r\n" + 
                "    }";
        return json;
    }

}

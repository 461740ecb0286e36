/*
 * Returns one alert rule group, assembled from the alert rules that belong to it. doProcess
 * filters rules by the group id from a GetByIdRequest, passes the result to checkGetNull, then
 * hands the rules to getRuleGroups, which collapses rules that share a group into one
 * RuleGroupData each. The first group built is returned. getRuleGroups is public and static, so
 * callers holding rules from several groups can use it too.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.alert.processor;

import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.model.dma.AlertRule;
import com.norrolix.dem.client.model.dma.filter.RuleFilter;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.GetByIdRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.alert.data.RuleGroupData;
import com.norrolix.dem.shared.ServiceAnnotation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Action(
        name = "getAlertRuleGroup",
        title = "查询告警规则",
        funDesc = "查询指定告警规则的详细信息。"
)
@RespData(type = 2,
        clazz = RuleGroupData.class, desc = "告警规则(RuleGroup)信息。")
public class GetAlertRuleGroup extends AlertProcessor {

    @ReqParam(desc = "告警规则ID。", require = true, sampleValue = "1", type = Long.class)
    public static final String REQ_PARAM_ID = "id";

    public GetAlertRuleGroup() {
        // As in GetAlertHistory, only the id field of the request is read.
        super(new GetByIdRequest(2));
    }

    @Override
    public ServiceAnnotation.Operation getOperation() {
        return ServiceAnnotation.Operation.GET;
    }

    @Override
    protected void doProcess(BaseRequest baseReq) throws Exception {
        GetByIdRequest myRequest = (GetByIdRequest) baseReq;

        RuleFilter filter = new RuleFilter();
        // filter type 10: match by rule group id
        filter.setFilterType(10);
        filter.setFilterValue(myRequest.id);
        // Unlike getAlertHistories, getAlertRuleList takes the two page arguments first and the
        // filter list last; both page arguments are 0 here, and the single filter is wrapped by
        // Arrays.asList into a fixed-size list.
        List<AlertRule> rules = alertDao.getAlertRuleList(0, 0, Arrays.asList(filter));
        checkGetNull(rules, AlertRule.class, myRequest.id);

        // Groups come out in order of first appearance, so if the rules span several groups only
        // the group of the first rule is returned.
        RuleGroupData myData = getRuleGroups(rules).get(0);
        processOnSuccess(myData);
    }

    /**
     * Keeps one RuleGroupData per distinct getRules().getId(), in order of first appearance, built
     * by GetAlertConfig.getRulesData from the first rule seen for that id; later rules with the
     * same id are skipped. Rules whose group ids are A, A, B yield two entries, A from the first
     * rule and B from the third. A null or empty input gives an empty list.
     */
    public static List<RuleGroupData> getRuleGroups(List<AlertRule> alertRules) {
        List<RuleGroupData> groups = new ArrayList<>();
        if (alertRules != null && alertRules.size() > 0) {
            Set<Long> rulesId = new HashSet<>();
            for (AlertRule alertRule : alertRules) {
                // The HashSet keeps each id check constant time on average; a rule whose
                // getRules() returns null makes this line throw NullPointerException.
                if (!rulesId.contains(alertRule.getRules().getId())) {
                    rulesId.add(alertRule.getRules().getId());
                    groups.add(GetAlertConfig.getRulesData(alertRule));
                }
            }
            return groups;
        } else {
            return groups;
        }
    }

    /**
     * @category 获取initReqDocExample.
     */
    @Override
    public ReqDocExample getReqDocExample() {
        ReqDocExample data = ApiV2Util.getInitReqDocExample("getAlertRuleGroup");
        // The sample id matches the group id in the response example.
        data.pairs.add(new Pair(REQ_PARAM_ID, "1672296606396"));
        return data;
    }

    /**
     * @category 获取resp响应数据举例.
     */
    @Override
    public String getRespDataJsonExample() {
        // The sample shows one group with its nested rules array.
        String str =
                "{\r\n"
                        + "        \"id\": 1672296606396,\r\n"
                        + "        \"name\": \"文件IO读写\",\r\n"
                        + "        \"gmtCreate\": \"2022-12-29 14:50:04\",\r\n"
                        + "        \"rules\": [\r\n"
                        + "            {\r\n"
                        + "                \"id\": 1672296606398,\r\n"
                        + "                \"itemId\": 2004,\r\n"
                        + "                \"itemName\": \"文件IO读\",\r\n"
                        + "                \"operation\": \">=\",\r\n"
                        + "                \"level\": \"fatal\"\r\n"
                        + "            },\r\n"
                        + "            {\r\n"
                        + "                \"id\": 1672296606399,\r\n"
                        + "                \"itemId\": 2005,\r\n"
                        + "                \"itemName\": \"文件IO写\",\r\n"
                        + "                \"operation\": \">=\",\r\n"
                        + "                \"level\": \"fatal\"\r\n"
                        + "            }\r\n"
                        + "        ]\r\n"
                        + "    }";
        return str;
    }

}

/*
 * Looks up one alert history by its id and returns it as AlertHistoryData. doProcess wraps the id
 * from a GetByIdRequest in a one-element AlertHistoryFilter list, queries alertDao, passes the
 * result to checkGetNull and maps the first row. GetAlertHistories also calls the static
 * getAlertHistoryData mapper for each row it lists, so a change to it affects both actions.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.alert.processor;

import com.norrolix.common.util.Pair;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.AlertHistory;
import com.norrolix.dem.client.model.dma.filter.AlertHistoryFilter;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.ApiException;
import com.norrolix.dem.server.servlet.api.v2.base.GetByIdRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.alert.data.AlertHistoryData;
import com.norrolix.dem.shared.ServiceAnnotation;

import java.util.ArrayList;
import java.util.List;

@Action(
        name = "getAlertHistory",
        title = "查询告警历史信息",
        funDesc = "查询指定告警历史的详细信息。"
)
@RespData(type = 2,
        clazz = AlertHistoryData.class, desc = "告警历史(AlertHistory)信息。")
public class GetAlertHistory extends AlertProcessor {

    @ReqParam(desc = "告警历史ID。", require = true, sampleValue = "1", type = Long.class)
    public static final String REQ_PARAM_ID = "id";

    public GetAlertHistory() {
        // GetByIdRequest is built with 2; doProcess reads only its id field.
        super(new GetByIdRequest(2));
    }

    @Override
    public ServiceAnnotation.Operation getOperation() {
        return ServiceAnnotation.Operation.GET;
    }

    @Override
    protected void doProcess(BaseRequest baseReq) throws Exception {
        GetByIdRequest myRequest = (GetByIdRequest) baseReq;

        // The DAO takes a list of filters, so the single id filter is wrapped in one.
        List<AlertHistoryFilter> filters = new ArrayList<>();
        AlertHistoryFilter filter = new AlertHistoryFilter();
        // filter type 7: match by alert history id
        filter.setFilterType(7);
        filter.setFilterValue(myRequest.id);
        filters.add(filter);
        // The page arguments are 0 and 0, in the same size-then-number order in which
        // GetAlertHistories passes pageSize and pageNum.
        List<AlertHistory> historyList = alertDao.getAlertHistories(filters, 0, 0);
        // checkGetNull gets the list before any element is read; only the first row is used below,
        // so any further matches for the id would be ignored.
        checkGetNull(historyList, AlertHistory.class, myRequest.id);

        AlertHistoryData myData = getAlertHistoryData(historyList.get(0));
        processOnSuccess(myData);
    }

    /**
     * Copies the history fields one to one, except level, which is turned into text, and solved,
     * which is derived; an empty level string aborts with an ApiException carrying code 500
     * instead of returning partial data.
     */
    public static AlertHistoryData getAlertHistoryData(AlertHistory history) {
        AlertHistoryData data = new AlertHistoryData();
        data.alertId = history.getAlertId();
        data.alertName = history.getAlertName();
        data.gmtCreate = history.getGmtCreate();
        data.id = history.getId();
        // The flag true is passed to tranAlertLevelStr unchanged; in the sample response the
        // resulting text is fatal.
        data.level = ApiV2Util.tranAlertLevelStr(history.getLevel(), true);
        if (StringUtil.isEmpty(data.level)) {
            throw new ApiException(500, "failed to get alert history level!");
        }
        data.message = history.getMessage();
        data.resId = history.getResId();
        data.resName = history.getResName();
        data.resType = history.getResType();

        data.ruleId = history.getRuleId();
        data.ruleName = history.getRuleName();
        data.ts = history.getTs();
        // solved is the negation of isValid: a history that is still valid is reported with solved
        // false, and one that is no longer valid with solved true.
        data.solved = !history.isValid();
        return data;
    }

    /**
     * @category 获取initReqDocExample.
     */
    @Override
    public ReqDocExample getReqDocExample() {
        ReqDocExample data = ApiV2Util.getInitReqDocExample("getAlertHistory");
        // The sample id is the same id shown in the response example.
        data.pairs.add(new Pair(REQ_PARAM_ID, "1672711477597"));
        return data;
    }

    /**
     * @category 获取resp响应数据举例.
     */
    @Override
    public String getRespDataJsonExample() {
        String str =
                "{\r\n"
                        + "        \"id\": 1672711477597,\r\n"
                        + "        \"gmtCreate\": \"2023-01-03 10:04:36\",\r\n"
                        + "        \"alertId\": 1672711432284,\r\n"
                        + "        \"alertName\": \"test\",\r\n"
                        + "        \"ruleId\": 1672711432322,\r\n"
                        + "        \"ruleName\": \"连接异常\",\r\n"
                        + "        \"resId\": \"1670553068083\",\r\n"
                        + "        \"resName\": \"192.168.1.223:5240\",\r\n"
                        + "        \"resType\": \"DB\",\r\n"
                        + "        \"level\": \"fatal\",\r\n"
                        + "        \"message\": \"连接状态 - 未知\",\r\n"
                        + "        \"ts\": 1671005313895,\r\n"

                        + "        \"solved\": false\r\n"

                        + "    }";
        return str;
    }

}

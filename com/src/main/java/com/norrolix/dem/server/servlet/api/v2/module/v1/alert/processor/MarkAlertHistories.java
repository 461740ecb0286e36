/*
 * Marks alert history entries as handled. The ids come already parsed by
 * MarkAlertHistoriesRequest. doProcess passes them straight to alertDao.markAlertHistories and
 * then reports success with no data object. The other methods only supply documentation examples.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.alert.processor;

import com.norrolix.common.util.Pair;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.alert.request.MarkAlertHistoriesRequest;
import com.norrolix.dem.shared.ServiceAnnotation;

@Action(name = "markAlertHistories", title = "标记已处理", 
    funDesc = "标记指定告警历史已处理。一次最多同时标记100条告警历史")
@RespData(type = 4)
public class MarkAlertHistories extends AlertProcessor {

    @ReqParam(desc = "告警历史ID列表，使用','间隔。", require = true, sampleValue = "1", type = String.class)
    public static final String REQ_PARAM_IDS = "ids";

    public MarkAlertHistories(){
        super(new MarkAlertHistoriesRequest());
    }

    @Override
    public ServiceAnnotation.Operation getOperation() {
        // SET marks this as a call that changes stored data.
        return ServiceAnnotation.Operation.SET;
    }

    @Override
    protected void doProcess(BaseRequest baseReq) throws Exception {
        MarkAlertHistoriesRequest myRequest = (MarkAlertHistoriesRequest)baseReq;
        // No lookup comes before the update; the ids go to the DAO exactly as parsed.
        alertDao.markAlertHistories(myRequest.ids);
        processOnSuccess();
    }

    @Override
    public ReqDocExample getReqDocExample() {
        ReqDocExample data = ApiV2Util.getInitReqDocExample("markAlertHistories");
        // The sample passes a single id; the parameter takes a comma-separated list.
        data.pairs.add(new Pair(REQ_PARAM_IDS, "1672297342401"));
        return data;
    }

    @Override
    public String getRespDataJsonExample() {
        // Empty because success here carries no data, matching the argument-less processOnSuccess
        // call.
        String json = "";
        return json;
    }

}

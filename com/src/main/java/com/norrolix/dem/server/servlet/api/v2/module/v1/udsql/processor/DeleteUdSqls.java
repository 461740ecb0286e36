/*
 * Handles the deleteUdSqls action: the shared DeleteObjectsRequest decodes the ids parameter,
 * doProcess turns that comma-separated string into a list of longs and deletes the matching
 * records through the inherited DAO, then reports success with no response data. The request
 * example and the empty response example feed the generated API documentation.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.udsql.processor;

import com.norrolix.common.util.Pair;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.base.request.DeleteObjectsRequest;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.shared.ServiceAnnotation;

/**
 * 删除指定的自定义SQL的处理器
 */
@Action(
        name = "deleteUdSqls",
        title = "删除自定义SQL",
        funDesc = "删除指定的自定义SQL。"
)
@RespData(type = 4)
public class DeleteUdSqls extends UdSqlProcessor {

    @ReqParam(
            desc = "自定义SQL的ID集合，使用','间隔。",
            require = true,
            sampleValue = "1",
            type = String.class
    )
    public static final String REQ_PARAM_IDS = "ids";

    public DeleteUdSqls() {
        super(new DeleteObjectsRequest("long"));
    }

    @Override
    public ServiceAnnotation.Operation getOperation() {
        // Reported as SET because the call changes stored records, while the two query processors
        // report GET.
        return ServiceAnnotation.Operation.SET;
    }

    @Override
    protected void doProcess(BaseRequest baseReq) throws Exception {
        DeleteObjectsRequest myRequest = (DeleteObjectsRequest) baseReq;

        // ApiV2Util.getLongList converts the comma-separated ids, for example "1,2,3", into the
        // long list the DAO expects.
        udSqlDao.deleteUdSqls(ApiV2Util.getLongList(myRequest.ids));

        // Success is reported without a payload, which is why the response example below is an
        // empty string.
        processOnSuccess();
    }

    @Override
    public ReqDocExample getReqDocExample() {
        ReqDocExample data = ApiV2Util.getInitReqDocExample("deleteUdSqls");
        
        // The sample sends one id; more ids would be joined with commas as the parameter
        // description states.
        data.pairs.add(new Pair(REQ_PARAM_IDS, "10000"));

        return data;
    }

    @Override
    public String getRespDataJsonExample() {
        return "";
    }
}

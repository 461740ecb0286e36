/*
 * Handles the deleteUdScripts action: a DeleteObjectsRequest decodes the ids parameter, doProcess
 * converts the ids to longs and deletes them through the shared DAO, then reports success with no
 * data. The action counts as a SET operation, and the two example methods supply the generated
 * documentation.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.udscript.processor;

import com.norrolix.common.util.Pair;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.base.request.DeleteObjectsRequest;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.shared.ServiceAnnotation;

@Action(name = "deleteUdScripts", title = "删除自定义脚本", funDesc = "删除指定的自定义脚本。")
@RespData(type = 4)
public class DeleteUdScripts extends UdScriptProcessor {

    @ReqParam(desc = "自定义脚本ID集合，使用','间隔。", require = true, sampleValue = "1", type = String.class)
    public static final String REQ_PARAM_IDS = "ids";

    public DeleteUdScripts() {
        super(new DeleteObjectsRequest("long"));
    }

    @Override
    public ServiceAnnotation.Operation getOperation() {
        return ServiceAnnotation.Operation.SET;
    }

    @Override
    protected void doProcess(BaseRequest baseReq) throws Exception {
        DeleteObjectsRequest myRequest = (DeleteObjectsRequest) baseReq;
        // Converts the ids to longs for one batch delete; any exception from the conversion or the
        // DAO leaves doProcess before processOnSuccess, so no success response is sent.
        udScriptDao.deleteUdScripts(ApiV2Util.getLongList(myRequest.ids));
        processOnSuccess();
    }

    @Override
    public ReqDocExample getReqDocExample() {
        ReqDocExample data = ApiV2Util.getInitReqDocExample("deleteUdScripts");
        data.pairs.add(new Pair<>("ids", "10000"));
        return data;
    }

    @Override
    public String getRespDataJsonExample() {
        // No data example is given, since a successful delete returns no payload.
        return "";
    }
}

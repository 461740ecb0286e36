/*
 * Handles the deleteStartStopConfigs action, which removes several deploys in one call. It looks
 * up each id in the ids list through getDeployById, scoped to the logged-in user, before
 * deleteDeploys runs on the whole list. The ids string is parsed separately for each of the two
 * steps.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.deploy.processor;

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
 * @description: 删除集群启动停止
 */
@Action(name = "deleteStartStopConfigs", title = "删除集群启动停止", funDesc = "删除指定的集群启动停止。")
@RespData(type = 4)
public class DeleteStartStopConfigs extends DeployProcessor {
    /**
     * One string of comma-separated numbers, for example "1,2,3", which ApiV2Util.getLongList
     * turns into longs.
     */
    @ReqParam(desc = "集群启停ID集合，使用','间隔。", require = true, sampleValue = "1", type = String.class)
    public static final String REQ_PARAM_IDS = "ids";

    public DeleteStartStopConfigs() {
        super(new DeleteObjectsRequest());
    }

    @Override
    public ServiceAnnotation.Operation getOperation() {
        return ServiceAnnotation.Operation.SET;
    }

    @Override
    protected void doProcess(BaseRequest baseReq) throws Exception {
        DeleteObjectsRequest myRequest = (DeleteObjectsRequest) baseReq;

        // The checks go first, so an id that fails the owner or uniqueness check stops the request
        // before any row is deleted.
        for (long deployId : ApiV2Util.getLongList(myRequest.ids)) {
            getDeployById(deployId);
        }

        deployDao.deleteDeploys(ApiV2Util.getLongList(myRequest.ids));
        processOnSuccess();
    }

    @Override
    public ReqDocExample getReqDocExample() {
        ReqDocExample data = ApiV2Util.getInitReqDocExample("deleteStartStopConfigs");
        data.pairs.add(new Pair(REQ_PARAM_IDS, "1672711432284"));
        return data;
    }

    @Override
    public String getRespDataJsonExample() {
        // No response body sample is given for this action.
        return "";
    }
}

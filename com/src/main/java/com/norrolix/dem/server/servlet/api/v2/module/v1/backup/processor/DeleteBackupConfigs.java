/*
 * Deletes backup schedules named in a comma-separated ids parameter. doProcess turns the string
 * into a list of longs with ApiV2Util.getLongList, passes the whole list to
 * backupDao.deleteBackupConfigs in one call, and reports success with no data. The example methods
 * show one id and an empty response body.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.backup.processor;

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
 * 功能描述：删除备份调度
 */
@Action(name = "deleteBackupConfigs", title = "删除备份调度", funDesc = "删除指定的备份调度。")
@RespData(type = 4)
public class DeleteBackupConfigs extends BackupProcessor {
    /**
     * The annotation documents the required ids parameter and describes its value as
     * comma-separated ids.
     */
    @ReqParam(desc = "备份调度ID列表，使用','间隔。", require = true, sampleValue = "1", type = String.class)
    public static final String REQ_PARAM_IDS = "ids";

    public DeleteBackupConfigs() {
        super(new DeleteObjectsRequest());
    }

    @Override
    public ServiceAnnotation.Operation getOperation() {
        return ServiceAnnotation.Operation.SET;
    }

    /**
     * 删除备份调度配置信息
     */
    @Override
    protected void doProcess(BaseRequest baseReq) throws Exception {
        DeleteObjectsRequest myRequest = (DeleteObjectsRequest) baseReq;
        // There is no try block, so a failure in parsing or in the delete leaves doProcess before
        // processOnSuccess is reached.
        backupDao.deleteBackupConfigs(ApiV2Util.getLongList(myRequest.ids));
        processOnSuccess();
    }

    @Override
    public ReqDocExample getReqDocExample() {
        ReqDocExample data = ApiV2Util.getInitReqDocExample("deleteBackupConfigs");
        data.pairs.add(new Pair(REQ_PARAM_IDS, "1672711432284"));

        return data;
    }

    @Override
    public String getRespDataJsonExample() {
        // Empty, because processOnSuccess is called without data and the response has no body to
        // show.
        return "";
    }
}

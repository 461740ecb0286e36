/*
 * Deletes backup history records by id. doProcess parses the comma-separated ids parameter into
 * longs with ApiV2Util.getLongList and passes them to backupDao.deleteDatabaseBackupStatsById. It
 * then reports success with no data. Its structure matches the schedule delete handler; only the
 * DAO method and the action name differ.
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
 * 功能描述：删除备份历史记录
 */
@Action(name = "deleteBackupHistories", title = "删除备份历史", funDesc = "删除指定的备份历史。")
@RespData(type = 4)
public class DeleteBackupHistories extends BackupProcessor {
    /**
     * The annotation documents the required ids parameter and says it holds history ids separated
     * by ','.
     */
    @ReqParam(desc = "备份历史ID列表，使用','间隔。", require = true, sampleValue = "1", type = String.class)
    public static final String REQ_PARAM_IDS = "ids";

    public DeleteBackupHistories() {
        super(new DeleteObjectsRequest());
    }

    @Override
    public ServiceAnnotation.Operation getOperation() {
        return ServiceAnnotation.Operation.SET;
    }

    /**
     * 删除备份历史记录
     */
    @Override
    protected void doProcess(BaseRequest baseReq) throws Exception {
        DeleteObjectsRequest myRequest = (DeleteObjectsRequest) baseReq;
        // Any exception from the id parsing or the delete propagates out of doProcess, so success
        // is reported only after the DAO call returns.
        backupDao.deleteDatabaseBackupStatsById(ApiV2Util.getLongList(myRequest.ids));
        processOnSuccess();
    }

    @Override
    public ReqDocExample getReqDocExample() {
        ReqDocExample data = ApiV2Util.getInitReqDocExample("deleteBackupHistories");
        data.pairs.add(new Pair(REQ_PARAM_IDS, "1672711432284"));

        return data;
    }

    @Override
    public String getRespDataJsonExample() {
        // Empty, because the action returns no data object.
        return "";
    }
}

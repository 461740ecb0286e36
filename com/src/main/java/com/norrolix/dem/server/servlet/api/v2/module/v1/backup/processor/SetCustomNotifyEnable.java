/*
 * Handles the setCustomNotifyEnable action, which turns the custom notification of one backup
 * schedule on or off. doProcess receives the decoded SetEnableRequest and looks up the schedule by
 * id. It checks that lookup with checkModifyNull, writes the flag through backupDao, then reads
 * the schedule again and returns it as BackupConfigData. backupDao, checkModifyNull and
 * processOnSuccess are inherited from BackupProcessor. The annotations and the two example methods
 * only describe the request and response.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.backup.processor;

import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.model.dma.Backup;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.base.request.SetEnableRequest;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.backup.data.BackupConfigData;
import com.norrolix.dem.shared.ServiceAnnotation;

@Action(name = "setCustomNotifyEnable", title = "启/禁用自定义通知", funDesc = "启用或禁用备份调度的自定义通知。")
@RespData(type = 2, clazz = BackupConfigData.class, desc = "执行完成后的备份调度(BackupConfig)信息")
public class SetCustomNotifyEnable extends BackupProcessor {
    /**
     * These two constants are also the keys of the example pairs in getReqDocExample, so renaming
     * a parameter changes the documented example as well.
     */
    @ReqParam(desc = "备份调度ID。", require = true, sampleValue = "1", type = Long.class)
    public static final String REQ_PARAM_ID = "id";

    @ReqParam(desc = "####backup@custom_notify_req_param_enable", require = true, sampleValue = "true", type = Boolean.class)
    public static final String REQ_PARAM_ENABLE = "enable";

    /**
     * doProcess casts its argument to SetEnableRequest, so the request type given here and that
     * cast must stay in step.
     */
    public SetCustomNotifyEnable() {
        super(new SetEnableRequest());
    }

    @Override
    public ServiceAnnotation.Operation getOperation() {
        // SET is the operation kind reported for this action, the same value the mail-notify
        // variant returns.
        return ServiceAnnotation.Operation.SET;
    }

    @Override
    protected void doProcess(BaseRequest baseReq) throws Exception {
        SetEnableRequest myRequest = (SetEnableRequest) baseReq;
        // 检查备份调度ID是否存在
        Backup oldBackup = backupDao.getBackupConfigByID(myRequest.id);
        // oldBackup is handed straight to the modify call below, so that call depends on this
        // check having dealt with an id that matched no schedule.
        checkModifyNull(oldBackup, Backup.class, String.valueOf(myRequest.id));
        // 设置备份调度的自定义通知
        backupDao.modifyCustomNotifyEnable(oldBackup, myRequest.enable);
        // The schedule is read again rather than reusing oldBackup, so the response shows the
        // stored state after the write.
        Backup newBackup = backupDao.getBackupConfigByID(myRequest.id);
        // If the re-read finds nothing, the action still reports success, but with no data
        // payload.
        if (newBackup == null) {
            processOnSuccess();
            return;
        }
        // The static converter from GetBackupConfig builds the response, so this action returns
        // the same shape as the single-config query.
        BackupConfigData myData = GetBackupConfig.getBackupConfigData(newBackup);
        processOnSuccess(myData);
    }

    @Override
    public ReqDocExample getReqDocExample() {
        ReqDocExample data = ApiV2Util.getInitReqDocExample("setCustomNotifyEnable");
        // The sample id matches the id in the response example, and enable is true to match
        // customNotify true there.
        data.pairs.add(new Pair(REQ_PARAM_ID, "1670574592802"));
        data.pairs.add(new Pair(REQ_PARAM_ENABLE, "true"));
        return data;
    }

    @Override
    public String getRespDataJsonExample() {
        // The sample response body is fixed text, not built from BackupConfigData, so it must be
        // edited by hand when those fields change.
        String data = "{\r\n" +
                "        \"id\": 1670574592802,\r\n" +
                "        \"title\": \"test\",\r\n" +
                "        \"enable\": false,\r\n" +
                "        \"mailNotify\": true,\r\n" +
                "        \"customNotify\": true,\r\n" +
                "        \"creatorId\": 24565225,\r\n" +
                "        \"creatorName\": \"admin\",\r\n" +
                "        \"gmtCreate\": \"Dec 9, 2022 4:29:52 PM\",\r\n" +
                "        \"gmtModify\": \"Dec 14, 2022 10:22:46 AM\",\r\n" +
                "        \"resources\": [\r\n" +
                "            {\r\n" +
                "                \"type\": \"DB\",\r\n" +
                "                \"id\": \"1670553068083\",\r\n" +
                "                \"name\": \"192.168.1.223:5240\"\r\n" +
                "            }\r\n" +
                "        ],\r\n" +
                "        \"notifyUsers\": [\r\n" +
                "            {\r\n" +
                "                \"id\": 24565225,\r\n" +
                "                \"name\": \"admin\"\r\n" +
                "            }\r\n" +
                "        ],\r\n" +
                "        \"full\": {\r\n" +
                "            \"type\": 1,\r\n" +
                "            \"freq\": \"[86400, 2022, 12, 9, 16, 29, 26]\",\r\n" +
                "            \"countLimit\": -1\r\n" +
                "        },\r\n" +
                "        \"options\": {\r\n" +
                "            \"withLog\": true,\r\n" +
                "            \"maxSize\": 0,\r\n" +
                "            \"deviceType\": 1,\r\n" +
                "            \"threadNum\": 0,\r\n" +
                "            \"isParallel\": false,\r\n" +
                "            \"parallelNum\": 0,\r\n" +
                "            \"compress\": false,\r\n" +
                "            \"compressLevel\": -1,\r\n" +
                "            \"encryptType\": 0,\r\n" +
                "            \"traceLevel\": 1\r\n" +
                "        }\r\n" +
                "    }";
        return data;
    }

}

/*
 * Handles the setMailNotifyEnable action, which switches mail notification on or off for one
 * backup schedule. The flow matches the custom-notify action, with modifyMailNotifyEnable as the
 * write. The request is cast to SetEnableRequest and the schedule is fetched by id and checked
 * with checkModifyNull. After the flag is written, the schedule is fetched again and converted
 * with GetBackupConfig.getBackupConfigData for the response. The inherited processOnSuccess sends
 * the result with or without data.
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

@Action(name = "setMailNotifyEnable", title = "启/禁用邮件通知", funDesc = "启用或禁用备份调度的邮件通知。")
@RespData(type = 2, clazz = BackupConfigData.class, desc = "执行完成后的备份调度(BackupConfig)信息")
public class SetMailNotifyEnable extends BackupProcessor {
    /**
     * The id and enable constants double as the keys used in getReqDocExample.
     */
    @ReqParam(desc = "备份调度ID。", require = true, sampleValue = "1", type = Long.class)
    public static final String REQ_PARAM_ID = "id";

    @ReqParam(desc = "####backup@mail_notify_req_param_enable", require = true, sampleValue = "true", type = Boolean.class)
    public static final String REQ_PARAM_ENABLE = "enable";

    /**
     * The SetEnableRequest created here is the type doProcess casts its argument back to, so the
     * two must agree.
     */
    public SetMailNotifyEnable() {
        super(new SetEnableRequest());
    }

    @Override
    public ServiceAnnotation.Operation getOperation() {
        return ServiceAnnotation.Operation.SET;
    }

    @Override
    protected void doProcess(BaseRequest baseReq) throws Exception {
        SetEnableRequest myRequest = (SetEnableRequest) baseReq;
        // 检查备份调度ID是否存在
        Backup oldBackup = backupDao.getBackupConfigByID(myRequest.id);
        // The write on the next line receives oldBackup directly, so it relies on this check
        // having handled an id with no matching schedule.
        checkModifyNull(oldBackup, Backup.class, String.valueOf(myRequest.id));
        backupDao.modifyMailNotifyEnable(oldBackup, myRequest.enable);
        // Re-reading after the write, instead of returning oldBackup, makes the response reflect
        // the stored mail-notify flag.
        Backup newBackup = backupDao.getBackupConfigByID(myRequest.id);
        // A missing schedule on re-read still ends in success, just without a response body.
        if (newBackup == null) {
            processOnSuccess();
            return;
        }
        // The conversion is shared with GetBackupConfig, which keeps this output the same shape as
        // a plain config query.
        BackupConfigData myData = GetBackupConfig.getBackupConfigData(newBackup);
        processOnSuccess(myData);
    }

    @Override
    public ReqDocExample getReqDocExample() {
        ReqDocExample data = ApiV2Util.getInitReqDocExample("setMailNotifyEnable");
        data.pairs.add(new Pair(REQ_PARAM_ID, "1670574592802"));
        // The example disables mail notification, consistent with mailNotify false in the response
        // example below.
        data.pairs.add(new Pair(REQ_PARAM_ENABLE, "false"));
        return data;
    }

    @Override
    public String getRespDataJsonExample() {
        // The sample response is a literal string, so it does not follow changes to
        // BackupConfigData unless it is edited too.
        String data = "{\r\n" +
                "        \"id\": 1670574592802,\r\n" +
                "        \"title\": \"test\",\r\n" +
                "        \"enable\": false,\r\n" +
                "        \"mailNotify\": false,\r\n" +
                "        \"customNotify\": false,\r\n" +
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

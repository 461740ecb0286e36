/*
 * Removes users from a backup schedule's notification list and returns the schedule as it stands
 * afterwards. doProcess loads the schedule named in the request body and passes the lookup result
 * to checkModifyNull before changing anything. It then asks ApiV2Util which of the requested ids
 * are to be deleted against the schedule's current users, and calls the DAO removal only when that
 * list is non-empty. Finally it reloads the schedule and converts it with
 * GetBackupConfig.getBackupConfigData. Input comes as a JSON body, so the documentation example is
 * serialized from a NotificationUsersData object instead of query pairs.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.backup.processor;

import com.norrolix.dem.client.model.dma.Backup;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.NotificationUsersData;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.base.request.ModifyNotificationUsersRequest;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqData;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.backup.data.BackupConfigData;
import com.norrolix.dem.shared.ServiceAnnotation;

import java.util.ArrayList;
import java.util.List;

@Action(name = "removeNotificationUsers", title = "删除通知用户", funDesc = "删除指定备份调度的通知用户，一次最多删除10位用户。")
@RespData(type = 2, clazz = BackupConfigData.class, desc = "执行完成后的备份调度(BackupConfig)信息。")
@ReqData(clazz = NotificationUsersData.class, type = 2)
public class RemoveNotificationUsers extends BackupProcessor {
    public RemoveNotificationUsers() {
        super(new ModifyNotificationUsersRequest(2));
    }

    @Override
    public ServiceAnnotation.Operation getOperation() {
        // SET marks this action as a write, unlike the GET listings.
        return ServiceAnnotation.Operation.SET;
    }

    @Override
    protected void doProcess(BaseRequest baseReq) throws Exception {
        ModifyNotificationUsersRequest myRequest = (ModifyNotificationUsersRequest) baseReq;
        // The schedule is looked up and checked before any change, with its id passed to
        // checkModifyNull as a string.
        Backup backup = backupDao.getBackupConfigByID(myRequest.data.id);
        checkModifyNull(backup, Backup.class, String.valueOf(myRequest.data.id));
        // When the helper returns an empty list, the DAO remove call is skipped entirely, and the
        // response still carries the reloaded schedule.
        List<Long> userIdList = ApiV2Util.getDeleteNotificationUserIds(backup.getUserList(), myRequest.data.userIds);
        if (userIdList.size() > 0) {
            backupDao.removeBackupConfigNotifyUsers(myRequest.data.id, myRequest.data.userIds);
        }

        // Reloads rather than reusing backup, so the response shows the stored state after the
        // removal. If the reload finds nothing, success is reported with no data.
        Backup newBackup = backupDao.getBackupConfigByID(myRequest.data.id);
        if (newBackup == null) {
            processOnSuccess();
        } else {
            BackupConfigData myData = GetBackupConfig.getBackupConfigData(newBackup);
            processOnSuccess(myData);
        }
    }

    @Override
    public ReqDocExample getReqDocExample() {
        ReqDocExample data = ApiV2Util.getInitReqDocExample("removeNotificationUsers");
        // The sample body is built as an object and serialized with the documentation Gson, so its
        // field names match the real request class.
        NotificationUsersData usersData = new NotificationUsersData();
        usersData.id = 1670574592802l;
        usersData.userIds = new ArrayList<>();
        usersData.userIds.add(1670574921529l);
        data.bodyJson = getDocGson().toJson(usersData);
        return data;
    }

    @Override
    public String getRespDataJsonExample() {
        // Fixed sample of the schedule returned after removal, a literal kept for the
        // documentation.
        String str = "{\r\n" +
            "        \"id\": 1670574592802,\r\n" +
            "        \"title\": \"test\",\r\n" +
            "        \"enable\": false,\r\n" +
            "        \"mailNotify\": true,\r\n" +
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
        return str;
    }
}

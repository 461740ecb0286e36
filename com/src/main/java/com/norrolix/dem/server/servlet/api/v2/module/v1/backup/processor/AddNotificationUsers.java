/*
 * Adds notification users to one backup schedule and returns the updated schedule. doProcess loads
 * the schedule named by the request body's id and passes it to checkModifyNull. It then gives the
 * schedule's current user list and the requested ids to ApiV2Util.getAddNotificationUserIds, and
 * writes whatever ids that helper returns through the inherited backupDao. Last, it reloads the
 * schedule and converts it with GetBackupConfig.getBackupConfigData, so this handler and the
 * getBackupConfig action return the same shape. The two example methods describe a body holding id
 * and userIds, and the response that follows.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.backup.processor;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.dma.Backup;
import com.norrolix.dem.server.dao.admin.IUserDao;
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

/**
 * 功能描述：添加通知用户
 */
@Action(name = "addNotificationUsers", title = "添加通知用户", funDesc = "添加指定备份调度的通知用户。")
@RespData(type = 2, clazz = BackupConfigData.class, desc = "执行完成后的备份调度(BackupConfig)信息。")
@ReqData(clazz = NotificationUsersData.class, type = 2)
public class AddNotificationUsers extends BackupProcessor {
    /**
     * Its only use here is as the first argument to ApiV2Util.getAddNotificationUserIds; each
     * instance gets its own reference from DaoFactory.
     */
    private IUserDao userDao = DaoFactory.getDao(IUserDao.class);

    public AddNotificationUsers() {
        // doProcess casts the request it receives to ModifyNotificationUsersRequest, so the
        // request type passed here and the cast must stay in step.
        super(new ModifyNotificationUsersRequest(1));
    }

    @Override
    public ServiceAnnotation.Operation getOperation() {
        // SET, because the handler writes to the schedule's notify-user list.
        return ServiceAnnotation.Operation.SET;
    }

    /**
     * 添加通知用户
     */
    @Override
    protected void doProcess(BaseRequest baseReq) throws Exception {
        ModifyNotificationUsersRequest myRequest = (ModifyNotificationUsersRequest) baseReq;
        Backup backup = backupDao.getBackupConfigByID(myRequest.data.id);
        // This check must come before backup.getUserList() below, which dereferences the loaded
        // schedule; the id is passed as text for the check.
        checkModifyNull(backup, Backup.class, String.valueOf(myRequest.data.id));

        // The helper decides which requested ids actually get written, given the users already on
        // the schedule; only its result reaches the DAO, not the raw request list.
        List<Long> userIdList = ApiV2Util.getAddNotificationUserIds(userDao, backup.getUserList(),
                myRequest.data.userIds);
        // An empty result skips the insert, so a request whose ids are all filtered out still goes
        // on to the reload and a success response.
        if(userIdList.size()>0) {
            backupDao.addBackupConfigNotifyUsers(myRequest.data.id, userIdList);
        }

        // Reloads after the insert so the response shows the stored user list, not the copy read
        // before the write.
        Backup newBackup = backupDao.getBackupConfigByID(myRequest.data.id);
        // If the schedule is gone on reload, success is reported with no data instead of an error.
        if (newBackup == null) {
            processOnSuccess();
        } else {
            BackupConfigData myData = GetBackupConfig.getBackupConfigData(newBackup);
            processOnSuccess(myData);
        }
    }

    @Override
    public ReqDocExample getReqDocExample() {
        // The example body names schedule 1670574592802 and adds one user id; getDocGson
        // serializes it the way the documentation shows request bodies.
        ReqDocExample data = ApiV2Util.getInitReqDocExample("addNotificationUsers");
        NotificationUsersData usersData = new NotificationUsersData();
        usersData.id = 1670574592802L;
        usersData.userIds = new ArrayList<Long>();
        usersData.userIds.add(1670574921529L);
        data.bodyJson = getDocGson().toJson(usersData);

        return data;
    }

    @Override
    public String getRespDataJsonExample() {
        // Hand-written sample, not produced by getBackupConfigData. Its notifyUsers holds the
        // creator plus the user id from the request example, which is the state after that request
        // succeeds.
        String str = "{\r\n"
                + "        \"id\": 1670574592802,\r\n"
                + "        \"title\": \"test\",\r\n"
                + "        \"enable\": false,\r\n"
                + "        \"mailNotify\": true,\r\n"
                + "        \"customNotify\": false,\r\n"
                + "        \"creatorId\": 24565225,\r\n"
                + "        \"creatorName\": \"admin\",\r\n"
                + "        \"gmtCreate\": \"Dec 9, 2022 4:29:52 PM\",\r\n"
                + "        \"gmtModify\": \"Dec 14, 2022 10:22:46 AM\",\r\n"
                + "        \"resources\": [\r\n"
                + "            {\r\n"
                + "                \"type\": \"DB\",\r\n"
                + "                \"id\": \"1670553068083\",\r\n"
                + "                \"name\": \"192.168.1.223:5240\"\r\n"
                + "            }\r\n"
                + "        ],\r\n"
                + "        \"notifyUsers\": [\r\n"
                + "            {\r\n"
                + "                \"id\": 24565225,\r\n"
                + "                \"name\": \"admin\"\r\n"
                + "            },\r\n"
                + "            {\r\n"
                + "                \"id\": 1670574921529,\r\n"
                + "                \"name\": \"ptyh\"\r\n"
                + "            }\r\n"
                + "        ],\r\n"
                + "        \"full\": {\r\n"
                + "            \"type\": 1,\r\n"
                + "            \"freq\": \"[86400, 2022, 12, 9, 16, 29, 26]\",\r\n"
                + "            \"countLimit\": -1\r\n"
                + "        },\r\n"
                + "        \"options\": {\r\n"
                + "            \"withLog\": true,\r\n"
                + "            \"maxSize\": 0,\r\n"
                + "            \"deviceType\": 1,\r\n"
                + "            \"threadNum\": 0,\r\n"
                + "            \"isParallel\": false,\r\n"
                + "            \"parallelNum\": 0,\r\n"
                + "            \"compress\": false,\r\n"
                + "            \"compressLevel\": -1,\r\n"
                + "            \"encryptType\": 0,\r\n"
                + "            \"traceLevel\": 1\r\n"
                + "        }\r\n"
                + "    }";

        return str;
    }
}

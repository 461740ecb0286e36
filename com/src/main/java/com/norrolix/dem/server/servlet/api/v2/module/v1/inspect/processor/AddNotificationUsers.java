/*
 * Handles the addNotificationUsers action. It reads an inspection id and a list of user ids, looks
 * up the inspection, works out which users are not yet notified, and stores only those. It then
 * reloads the inspection and returns it as InspectData. The Action, RespData and ReqData
 * annotations describe the action for the API documentation. getReqDocExample and
 * getRespDataJsonExample supply sample request and response bodies. Data access goes through the
 * inspectDao inherited from InspectProcessor and through a user DAO looked up from DaoFactory.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.inspect.processor;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.dma.Inspect;
import com.norrolix.dem.server.dao.admin.IUserDao;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.NotificationUsersData;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.base.request.ModifyNotificationUsersRequest;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqData;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.inspect.data.InspectData;
import com.norrolix.dem.shared.ServiceAnnotation;

import java.util.ArrayList;
import java.util.List;

@Action(name = "addNotificationUsers", title = "添加通知用户", funDesc = "添加指定自动巡检的通知用户。")
@RespData(type = 2, clazz = InspectData.class, desc = "执行完成后自动巡检(Inspect)信息。")
@ReqData(clazz = NotificationUsersData.class, type = 2)
public class AddNotificationUsers extends InspectProcessor {
    /**
     * Looked up once for each processor instance and passed to the helper that filters the
     * requested user ids.
     */
    private IUserDao userDao = DaoFactory.getDao(IUserDao.class);

    public AddNotificationUsers() {
        // ModifyNotificationUsersRequest is built with the argument 1 and handed to the base
        // class. doProcess later receives it and casts it back to this type.
        super(new ModifyNotificationUsersRequest(1));
    }

    @Override
    public ServiceAnnotation.Operation getOperation() {
        // Reported as a SET operation because the action writes notification users.
        return ServiceAnnotation.Operation.SET;
    }

    @Override
    protected void doProcess(BaseRequest baseReq) throws Exception {
        ModifyNotificationUsersRequest myRequest = (ModifyNotificationUsersRequest) baseReq;
        //检查自动巡检ID是否存在
        Inspect inspect = SetInspectEnable.getInspectByID(myRequest.data.id, inspectDao);

        //通过排除已存在的用户ID，返回需要添加的通知用户
        List<Long> userIdList = ApiV2Util.getAddNotificationUserIds(userDao, inspect.getUserList(), myRequest.data.userIds);
        // An empty list means none of the requested ids needs adding. No write is made, but the
        // current inspection is still reloaded and returned.
        if (userIdList.size() > 0) {
            //添加指定的通知用户
            inspectDao.addInspectNotifyUsers(myRequest.data.id, userIdList);
        }
        //重新获取自动巡检对象
        Inspect newInspect = SetInspectEnable.getInspectByID(myRequest.data.id, inspectDao);
        // A re-read that finds nothing ends with a success response that carries no data.
        if (null == newInspect) {//如果对象已删除
            processOnSuccess();
        } else {
            InspectData myData = GetInspect.getInspectData(newInspect);
            processOnSuccess(myData);
        }
    }

    @Override
    public ReqDocExample getReqDocExample() {
        // Builds the documented sample request: a JSON body with one inspection id and one user
        // id, serialized with the documentation Gson.
        ReqDocExample data = ApiV2Util.getInitReqDocExample("addNotificationUsers");
        NotificationUsersData usersData = new NotificationUsersData();
        usersData.id = 1670553108147L;
        usersData.userIds = new ArrayList<>();
        usersData.userIds.add(1670574921529L);
        data.bodyJson = getDocGson().toJson(usersData);
        return data;
    }

    @Override
    public String getRespDataJsonExample() {
        // Sample of the returned inspection JSON for the documentation. It is a literal string,
        // not built from InspectData, so changes to that class do not update it.
        String example = "{\r\n" +
                "        \"id\": 1670553108147,\r\n" +
                "        \"title\": \"223:5240\",\r\n" +
                "        \"enable\": false,\r\n" +
                "        \"mailNotify\": true,\r\n" +
                "        \"customNotify\": false,\r\n" +
                "        \"creatorId\": 24565225,\r\n" +
                "        \"creatorName\": \"admin\",\r\n" +
                "        \"gmtCreate\": \"2022-12-09 10:31:46\",\r\n" +
                "        \"gmtModify\": \"2022-12-09 10:31:46\",\r\n" +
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
                "            },\r\n" +
                "            {\r\n" +
                "                \"id\": 1670574921529,\r\n" +
                "                \"name\": \"ptyh\"\r\n" +
                "            }\r\n" +
                "        ],\r\n" +
                "        \"options\": {\r\n" +
                "            \"archDays\": 3,\r\n" +
                "            \"backupDays\": 15,\r\n" +
                "            \"deadLockDays\": 1,\r\n" +
                "            \"logDays\": 10,\r\n" +
                "            \"freq\": \"[120]\"\r\n" +
                "        }\r\n" +
                "    }";
        return example;
    }
}

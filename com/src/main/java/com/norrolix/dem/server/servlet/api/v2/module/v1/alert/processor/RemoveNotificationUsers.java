/*
 * Removes notification users from an alert configuration and returns the configuration as it is
 * afterwards. doProcess looks the alert up and checks that it exists. It then reads the users
 * currently attached and lets ApiV2Util.getDeleteNotificationUserIds pick, from those users and
 * the requested ids, which ids to delete. The delete runs only when that list is not empty.
 * Finally the alert is read again and turned into AlertConfigData with
 * GetAlertConfig.getAlertData. The request body, parsed by ModifyNotificationUsersRequest, carries
 * the alert id and the user ids.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.alert.processor;

import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.model.dma.Alert;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.NotificationUsersData;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.base.request.ModifyNotificationUsersRequest;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqData;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.alert.data.AlertConfigData;
import com.norrolix.dem.shared.ServiceAnnotation;

import java.util.ArrayList;
import java.util.List;

@Action(name = "removeNotificationUsers", title = "删除通知用户", 
        funDesc = "删除指定告警配置的通知用户，一次最多删除10位用户。")
@RespData(type = 2, clazz = AlertConfigData.class, desc = "执行完成后的告警配置(AlertConfig)信息。")
@ReqData(clazz = NotificationUsersData.class, type = 2)
public class RemoveNotificationUsers extends AlertProcessor {
    
    public RemoveNotificationUsers() {
        // ModifyNotificationUsersRequest is built with 2 as its argument. doProcess reads the
        // parsed alert id and user ids from its data field.
        super(new ModifyNotificationUsersRequest(2));
    }

    @Override
    public ServiceAnnotation.Operation getOperation() {
        // SET marks this as a call that changes stored data.
        return ServiceAnnotation.Operation.SET;
    }

    @Override
    protected void doProcess(BaseRequest baseReq) throws Exception {
        ModifyNotificationUsersRequest myRequest = (ModifyNotificationUsersRequest)baseReq;
        // The DAO looks alerts up by a String id, so the numeric id from the body is converted
        // with String.valueOf.
        Alert alert = alertDao.getAlertByID(String.valueOf(myRequest.data.id));
        // Runs before the user lookup and any deletion, so the existence check comes ahead of
        // every change.
        checkModifyNull(alert, Alert.class, String.valueOf(myRequest.data.id));
        // The users currently attached to the alert. The helper below compares the requested ids
        // against these.
        List<User> userList = alertDao.getAlertUsers(myRequest.data.id);
        // The result holds only the ids the helper selects from the current users and the
        // requested ids; the raw request list is never passed to the DAO.
        List<Long> userIdList = ApiV2Util
                .getDeleteNotificationUserIds(userList, myRequest.data.userIds);
        // The DAO call is skipped when nothing is selected, so a request naming no attached user
        // changes nothing and still returns the configuration.
        if (userIdList.size() > 0) {
            alertDao.removeAlertNotifyUsers(myRequest.data.id, userIdList);
        }

        // Read again after the change so the response shows the stored state and not the alert
        // loaded before the deletion.
        Alert newAlert = alertDao.getAlertByID(String.valueOf(myRequest.data.id));
        // If the alert is gone by the second read, success is reported with no data.
        if (newAlert == null) {
            processOnSuccess();
        }else {
            // Builds the full configuration view, including rules, rule groups, resources and
            // remaining users, through the DAO.
            AlertConfigData myData = GetAlertConfig.getAlertData(newAlert, alertDao);
            processOnSuccess(myData);
        }
    }

    @Override
    public ReqDocExample getReqDocExample() {
        // The example body is built from a NotificationUsersData with one alert id and one user id
        // and serialised with getDocGson.
        ReqDocExample data = ApiV2Util.getInitReqDocExample("removeNotificationUsers");
        NotificationUsersData usersData = new NotificationUsersData();
        usersData.id = 1672297342401L;
        usersData.userIds = new ArrayList<>();
        usersData.userIds.add(1670574921529L);
        data.bodyJson = getDocGson().toJson(usersData);
        return data;
    }

    @Override
    public String getRespDataJsonExample() {
        // Sample configuration after a removal, with one remaining user in the users list.
        String json = ""
                + "{\r\n" + 
                "        \"id\": 1672297342401,\r\n" + 
                "        \"creatorId\": 24565225,\r\n" + 
                "        \"creatorName\": \"admin\",\r\n" + 
                "        \"name\": \"test\",\r\n" + 
                "        \"gmtCreate\": \"2022-12-29 15:02:20\",\r\n" + 
                "        \"mailNotification\": false,\r\n" + 
                "        \"customNotification\": true,\r\n" + 
                "        \"enable\": false,\r\n" + 
                "        \"rules\": [\r\n" + 
                "            {\r\n" + 
                "                \"id\": 1672363827858,\r\n" + 
                "                \"itemId\": 2001,\r\n" + 
                "                \"itemName\": \"连接异常\",\r\n" + 
                "                \"level\": \"fatal\"\r\n" + 
                "            }\r\n" + 
                "        ],\r\n" + 
                "        \"ruleGroups\": [\r\n" + 
                "            {\r\n" + 
                "                \"id\": 1672296606396,\r\n" + 
                "                \"name\": \"文件IO读写\",\r\n" + 
                "                \"gmtCreate\": \"2022-12-29 14:50:04\",\r\n" + 
                "                \"rules\": [\r\n" + 
                "                    {\r\n" + 
                "                        \"id\": 1672296606398,\r\n" + 
                "                        \"itemId\": 2004,\r\n" + 
                "                        \"itemName\": \"文件IO读\",\r\n" + 
                "                        \"operation\": \">=\",\r\n" + 
                "                        \"level\": \"fatal\"\r\n" + 
                "                    },\r\n" + 
                "                    {\r\n" + 
                "                        \"id\": 1672296606399,\r\n" + 
                "                        \"itemId\": 2005,\r\n" + 
                "                        \"itemName\": \"文件IO写\",\r\n" + 
                "                        \"operation\": \">=\",\r\n" + 
                "                        \"level\": \"fatal\"\r\n" + 
                "                    }\r\n" + 
                "                ]\r\n" + 
                "            }\r\n" + 
                "        ],\r\n" + 
                "        \"resourcs\": [\r\n" + 
                "            {\r\n" + 
                "                \"type\": \"DB\",\r\n" + 
                "                \"id\": \"1670553068083\",\r\n" + 
                "                \"name\": \"192.168.1.223:5240\"\r\n" + 
                "            }\r\n" + 
                "        ],\r\n" + 
                "        \"users\": [\r\n" + 
                "            {\r\n" + 
                "                \"id\": 24565225,\r\n" + 
                "                \"name\": \"admin\"\r\n" + 
                "            }\r\n" + 
                "        ]\r\n" + 
                "    }";
        return json;
    }

}

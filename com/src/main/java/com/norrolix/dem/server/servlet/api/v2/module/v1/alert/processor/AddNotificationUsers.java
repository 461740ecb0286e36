/*
 * Handles the addNotificationUsers action: it takes an alert configuration ID and a list of user
 * IDs and attaches whichever IDs ApiV2Util.getAddNotificationUserIds selects, given the users
 * already on the config. It then answers with the refreshed config. The path is lookup,
 * checkModifyNull, reading current users, computing additions, writing only when some exist, then
 * reloading and converting through GetAlertConfig.getAlertData. The class also supplies request
 * and response examples for the generated API documentation.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.alert.processor;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.model.dma.Alert;
import com.norrolix.dem.server.dao.admin.IUserDao;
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

@Action(name = "addNotificationUsers", title = "添加通知用户", funDesc = "添加指定告警配置的通知用户。")
@RespData(type = 2, clazz = AlertConfigData.class, desc = "执行完成后的告警配置(AlertConfig)信息。")
@ReqData(clazz = NotificationUsersData.class, type = 2)
public class AddNotificationUsers extends AlertProcessor {
	/**
	 * Passed to the ID helper along with the current users and requested IDs.
	 */
	private IUserDao userDao = DaoFactory.getDao(IUserDao.class);

	/**
	 * Registers the request type the base class fills from the incoming call; doProcess casts back
	 * to this same type.
	 */
	public AddNotificationUsers() {
		super(new ModifyNotificationUsersRequest(1));
	}

	/**
	 * Reported as a SET operation, like the delete actions in this package.
	 */
	@Override
	public ServiceAnnotation.Operation getOperation() {
		return ServiceAnnotation.Operation.SET;
	}

	@Override
	protected void doProcess(BaseRequest baseReq) throws Exception {
		ModifyNotificationUsersRequest myRequest = (ModifyNotificationUsersRequest) baseReq;

		// The request carries the config ID as a long, but the DAO lookup takes a String, hence
		// String.valueOf.
		Alert alert = alertDao.getAlertByID(String.valueOf(myRequest.data.id));
		// Hands the lookup result, its type and the requested ID to checkModifyNull before any
		// users are changed.
		checkModifyNull(alert, Alert.class, String.valueOf(myRequest.data.id));

		// The current users are passed with the requested IDs so the helper can decide which IDs
		// to add.
		List<User> userList = alertDao.getAlertUsers(myRequest.data.id);

		List<Long> userIdList = ApiV2Util.getAddNotificationUserIds(userDao,userList, myRequest.data.userIds);
		// Skips the DAO write when the helper returns an empty list.
		if (userIdList.size() > 0) {
			alertDao.addAlertNotifyUsers(myRequest.data.id, userIdList);
		}

		// Reloads after the write so the response shows the stored user list, not just the
		// request.
		Alert newAlert = alertDao.getAlertByID(String.valueOf(myRequest.data.id));

		// If the reload finds no config, success is still reported, but without a body.
		if (newAlert == null) {
			processOnSuccess();
		} else {
			AlertConfigData myData = GetAlertConfig.getAlertData(newAlert, alertDao);
			processOnSuccess(myData);
		}

	}

	

	@Override
	public ReqDocExample getReqDocExample() {
		ReqDocExample data = ApiV2Util.getInitReqDocExample("addNotificationUsers");
		NotificationUsersData usersData = new NotificationUsersData();
		usersData.id = 1672297342401l;
		usersData.userIds = new ArrayList<>();
		usersData.userIds.add(1670574921529l);
		data.bodyJson = getDocGson().toJson(usersData);
		return data;
	}

	@Override
	public String getRespDataJsonExample() {

		String example = "{\r\n" 
				+ "        \"id\": 1672297342401,\r\n" 
				+ "        \"creatorId\": 24565225,\r\n" 
				+ "        \"creatorName\": \"admin\",\r\n" 
				+ "        \"name\": \"test\",\r\n"
				+ "        \"gmtCreate\": \"2022-12-29 15:02:20\",\r\n" 
				+ "        \"mailNotification\": false,\r\n"
				+ "        \"customNotification\": true,\r\n" 
				+ "        \"enable\": false,\r\n" 
				+ "        \"rules\": [\r\n"
				+ "            {\r\n" 
				+ "                \"id\": 1672371459779,\r\n" 
				+ "                \"itemId\": 2001,\r\n"
				+ "                \"itemName\": \"连接异常\",\r\n" 
				+ "                \"level\": \"fatal\"\r\n"
				+ "            }\r\n" 
				+ "        ],\r\n" 
				+ "        \"ruleGroups\": [\r\n"
				+ "            {\r\n" 
				+ "                \"id\": 1672296606396,\r\n" 
				+ "                \"name\": \"文件IO读写\",\r\n"
				+ "                \"gmtCreate\": \"2022-12-29 14:50:04\",\r\n" 
				+ "                \"rules\": [\r\n"
				+ "                    {\r\n" 
				+ "                        \"id\": 1672296606398,\r\n" 
				+ "                        \"itemId\": 2004,\r\n"
				+ "                        \"itemName\": \"文件IO读\",\r\n" 
				+ "                        \"operation\": \">=\",\r\n"
				+ "                        \"level\": \"fatal\"\r\n" 
				+ "                    },\r\n" 
				+ "                    {\r\n"
				+ "                        \"id\": 1672296606399,\r\n" 
				+ "                        \"itemId\": 2005,\r\n"
				+ "                        \"itemName\": \"文件IO写\",\r\n" 
				+ "                        \"operation\": \">=\",\r\n"
				+ "                        \"level\": \"fatal\"\r\n" 
				+ "                    }\r\n" 
				+ "                ]\r\n"
				+ "            }\r\n" 
				+ "        ],\r\n" 
				+ "        \"resourcs\": [\r\n"
				+ "            {\r\n" 
				+ "                \"type\": \"DB\",\r\n" 
				+ "                \"id\": \"1670553068083\",\r\n"
				+ "                \"name\": \"192.168.1.223:5240\"\r\n" 
				+ "            }\r\n" 
				+ "        ],\r\n" 
				+ "        \"users\": [\r\n"
				+ "            {\r\n" 
				+ "                \"id\": 24565225,\r\n" 
				+ "                \"name\": \"admin\"\r\n"
				+ "            },\r\n" 
				+ "            {\r\n" 
				+ "                \"id\": 1670574921529,\r\n"
				+ "                \"name\": \"ptyh\"\r\n" 
				+ "            }\r\n" 
				+ "        ]\r\n" 
				+ "    }";

		return example;
	}
}

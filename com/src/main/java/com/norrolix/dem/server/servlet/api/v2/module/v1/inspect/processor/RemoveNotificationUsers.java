/*
 * Implements the API action that removes notification users from one automatic inspection and
 * answers with the inspection as it stands afterwards. doProcess loads the inspection by id
 * through SetInspectEnable.getInspectByID. It then asks ApiV2Util which of the requested user ids
 * to delete, given the current user list, and removes them through the shared inspectDao. Finally
 * it loads the inspection again and returns it converted by GetInspect.getInspectData. The other
 * overrides only supply a sample request body and a sample response.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.inspect.processor;

import com.norrolix.dem.client.model.dma.Inspect;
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

@Action(name = "removeNotificationUsers", title = "删除通知用户", funDesc = "删除指定自动巡检的通知用户，一次最多删除10位用户。")
@RespData(type = 2, clazz = InspectData.class, desc = "执行完成后自动巡检(Inspect)信息。")
@ReqData(clazz = NotificationUsersData.class, type = 2)
public class RemoveNotificationUsers extends InspectProcessor {

	public RemoveNotificationUsers() {
		// The request object passed up here is the one doProcess later receives and casts to
		// ModifyNotificationUsersRequest, so the two types must stay in step.
		super(new ModifyNotificationUsersRequest(2));
	}

	@Override
	public ServiceAnnotation.Operation getOperation() {
		return ServiceAnnotation.Operation.SET;
	}

	@Override
	protected void doProcess(BaseRequest baseReq) throws Exception {
		ModifyNotificationUsersRequest myRequest = (ModifyNotificationUsersRequest) baseReq;
		// Loading first stops the action when the id is unknown, and it also supplies the current
		// user list needed on the next line.
		Inspect inspect = SetInspectEnable.getInspectByID(myRequest.data.id, inspectDao);

		List<Long> userIdList = ApiV2Util.getDeleteNotificationUserIds(inspect.getUserList(), myRequest.data.userIds);
		// When no id qualifies for deletion the DAO is not called at all, but the inspection is
		// still re-read and returned.
		if (userIdList.size() > 0) {
			inspectDao.removeInspectNotifyUsers(myRequest.data.id, userIdList);
		}
		// Re-reading after the delete makes the response show the stored user list rather than the
		// copy loaded above.
		Inspect newInspect = SetInspectEnable.getInspectByID(myRequest.data.id, inspectDao);

		if (newInspect == null) {
			processOnSuccess();
			return;
		}
		InspectData myData = GetInspect.getInspectData(newInspect);
		processOnSuccess(myData);
	}

	@Override
	public ReqDocExample getReqDocExample() {
		ReqDocExample data = ApiV2Util.getInitReqDocExample("removeNotificationUsers");
		NotificationUsersData usersData = new NotificationUsersData();
		usersData.id = 1670553108147L;
		usersData.userIds = new ArrayList<>();
		usersData.userIds.add(1670574921529L);
		// The sample body is serialized with the documentation Gson, giving a JSON object with the
		// example id and a one-element userIds array.
		data.bodyJson = getDocGson().toJson(usersData);
		return data;
	}

	@Override
	public String getRespDataJsonExample() {
		// Fixed sample of the response payload; it is returned as is and is not built from
		// InspectData.
		String str = "{\r\n"
				+ "        \"id\": 1670553108147,\r\n"
				+ "        \"title\": \"223:5240\",\r\n"
				+ "        \"enable\": false,\r\n"
				+ "        \"mailNotify\": true,\r\n"
				+ "        \"customNotify\": false,\r\n"
				+ "        \"creatorId\": 24565225,\r\n"
				+ "        \"creatorName\": \"admin\",\r\n"
				+ "        \"gmtCreate\": \"2022-12-09 10:31:46\",\r\n"
				+ "        \"gmtModify\": \"2022-12-09 10:31:46\",\r\n"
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
				+ "            }\r\n"
				+ "        ],\r\n"
				+ "        \"options\": {\r\n"
				+ "            \"archDays\": 3,\r\n"
				+ "            \"backupDays\": 15,\r\n"
				+ "            \"deadLockDays\": 1,\r\n"
				+ "            \"logDays\": 10,\r\n"
				+ "            \"freq\": \"[120]\"\r\n"
				+ "        }\r\n"
				+ "    }";
		return str;
	}
}

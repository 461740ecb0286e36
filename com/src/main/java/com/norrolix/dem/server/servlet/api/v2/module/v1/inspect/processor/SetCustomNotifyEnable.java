/*
 * Implements the API action that switches the custom notification flag of one automatic inspection
 * on or off. doProcess reads the id and enable flag from a SetEnableRequest and confirms the
 * inspection exists through SetInspectEnable.getInspectByID. It writes the flag through
 * inspectDao.modifyCustomNotifyEnable, then re-reads the inspection and returns it converted by
 * GetInspect.getInspectData. The REQ_PARAM constants name the request parameters, and together
 * with the example methods they describe the action.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.inspect.processor;

import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.model.dma.Inspect;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.base.request.SetEnableRequest;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.backup.data.BackupConfigData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.inspect.data.InspectData;
import com.norrolix.dem.shared.ServiceAnnotation;

@Action(name = "setCustomNotifyEnable", title = "启/禁用自定义通知", funDesc = "启用或禁用自动巡检的自定义通知。")
@RespData(type = 2, clazz = BackupConfigData.class, desc = "执行完成后的自动巡检(BackupConfig)信息")
public class SetCustomNotifyEnable extends InspectProcessor {

	/**
	 * The parameter names declared here are reused by getReqDocExample, so renaming one changes
	 * the documented example too.
	 */
	@ReqParam(desc = "自动巡检ID。", require = true, sampleValue = "1", type = Long.class)
	public static final String REQ_PARAM_ID = "id";

	@ReqParam(desc = "####inspect@custom_notify_req_param_enable", require = true, sampleValue = "true", type = Boolean.class)
	public static final String REQ_PARAM_ENABLE = "enable";

	public SetCustomNotifyEnable() {
		super(new SetEnableRequest());
	}

	@Override
	public ServiceAnnotation.Operation getOperation() {
		return ServiceAnnotation.Operation.SET;
	}

	@Override
	protected void doProcess(BaseRequest baseReq) throws Exception {
		SetEnableRequest myRequest = (SetEnableRequest) baseReq;
		// Called only for its not-found check; the result is discarded because the DAO update
		// takes the id as a string and needs nothing from the loaded object.
		SetInspectEnable.getInspectByID(myRequest.id, inspectDao);
		// The flag is stored as given, so enable=true turns custom notification on; there is no
		// inversion, unlike SetInspectEnable.
		inspectDao.modifyCustomNotifyEnable(String.valueOf(myRequest.id), myRequest.enable);
		// Reading back after the update returns the stored state, for example customNotify true in
		// the response after enable=true.
		Inspect newInspect = SetInspectEnable.getInspectByID(myRequest.id, inspectDao);
		InspectData myData = GetInspect.getInspectData(newInspect);
		processOnSuccess(myData);
	}

	@Override
	public ReqDocExample getReqDocExample() {
		ReqDocExample data = ApiV2Util.getInitReqDocExample("setCustomNotifyEnable");
		// The example request sends id and enable as string values, matching the sample response
		// below where customNotify is true.
		data.pairs.add(new Pair<String, String>(REQ_PARAM_ID, "1670553108147"));
		data.pairs.add(new Pair<String, String>(REQ_PARAM_ENABLE, "true"));
		return data;
	}

	@Override
	public String getRespDataJsonExample() {
		String str = "{\r\n"
				+ "        \"id\": 1670553108147,\r\n"
				+ "        \"title\": \"223:5240\",\r\n"
				+ "        \"enable\": false,\r\n"
				+ "        \"mailNotify\": true,\r\n"
				+ "        \"customNotify\": true,\r\n"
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

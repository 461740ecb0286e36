/*
 * Implements the API action that turns mail notification for one automatic inspection on or off.
 * doProcess takes the id and flag from a SetEnableRequest and checks that the inspection exists
 * with SetInspectEnable.getInspectByID. It writes the flag with inspectDao.modifyMailNotifyEnable
 * and answers with the re-read inspection converted by GetInspect.getInspectData. The parameter
 * constants and example methods only shape the request and response samples.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.inspect.processor;

import com.norrolix.common.util.Pair;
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

@Action(name = "setMailNotifyEnable", title = "启/禁用邮件通知", funDesc = "启用或禁用自动巡检的邮件通知。")
@RespData(type = 2, clazz = BackupConfigData.class, desc = "执行完成后的自动巡检(BackupConfig)信息")
public class SetMailNotifyEnable extends InspectProcessor {

	@ReqParam(desc = "自动巡检ID。", require = true, sampleValue = "1", type = Long.class)
	public static final String REQ_PARAM_ID = "id";

	@ReqParam(desc = "####inspect@mail_notify_req_param_enable", require = true, sampleValue = "true", type = Boolean.class)
	public static final String REQ_PARAM_ENABLE = "enable";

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
		// Runs before the update so that an unknown id fails without a write; the loaded object is
		// not used.
		SetInspectEnable.getInspectByID(myRequest.id, inspectDao);
		// The flag is written unchanged, so enable=false stores mail notification off; the id goes
		// to the DAO as a decimal string.
		inspectDao.modifyMailNotifyEnable(String.valueOf(myRequest.id), myRequest.enable);
		// Reading after the write means the response carries the stored mailNotify value, not the
		// value from the request.
		InspectData myData = GetInspect.getInspectData(SetInspectEnable.getInspectByID(myRequest.id, inspectDao));
		processOnSuccess(myData);
	}

	@Override
	public ReqDocExample getReqDocExample() {
		ReqDocExample data = ApiV2Util.getInitReqDocExample("setMailNotifyEnable");
		data.pairs.add(new Pair<String, String>(REQ_PARAM_ID, "1670553108147"));
		// The example disables mail notification, matching mailNotify false in the sample
		// response.
		data.pairs.add(new Pair<String, String>(REQ_PARAM_ENABLE, "false"));
		return data;
	}

	@Override
	public String getRespDataJsonExample() {
		// Sample response with mailNotify false; it is a fixed string and is not built from
		// InspectData.
		String str = "{\r\n"
				+ "        \"id\": 1670553108147,\r\n"
				+ "        \"title\": \"223:5240\",\r\n"
				+ "        \"enable\": false,\r\n"
				+ "        \"mailNotify\": false,\r\n"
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

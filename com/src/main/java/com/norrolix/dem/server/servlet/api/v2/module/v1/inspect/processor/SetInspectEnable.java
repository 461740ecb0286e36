/*
 * Implements the API action that enables or disables one automatic inspection, and also hosts
 * getInspectByID, the lookup the other inspect processors here call before and after each change.
 * doProcess checks that the inspection exists, stores the requested state through
 * modifyInspectConfigForbidden, then reloads the inspection and returns it as InspectData.
 * getInspectByID builds a single id filter, queries inspectDao and takes the first match. It fails
 * with MODIFY_NOT_FOUND_BY_ID when nothing comes back.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.inspect.processor;

import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.model.dma.Inspect;
import com.norrolix.dem.client.model.dma.filter.InspectFilter;
import com.norrolix.dem.server.dao.dma.IInspectDao;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.ApiException;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.base.request.SetEnableRequest;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.inspect.data.InspectData;
import com.norrolix.dem.shared.ServiceAnnotation;

import java.util.Arrays;
import java.util.List;

@Action(name = "setInspectEnable", title = "启/禁用自动巡检", funDesc = "启用或禁用备份调度。")
@RespData(type = 2, clazz = InspectData.class, desc = "执行完成后的自动巡检(Inspect)信息。")
public class SetInspectEnable extends InspectProcessor {

	@ReqParam(desc = "自动巡检ID。", require = true, sampleValue = "1", type = Long.class)
	public static final String REQ_PARAM_ID = "id";

	@ReqParam(desc = "####inspect@req_param_enable", require = true, sampleValue = "true", type = Boolean.class)
	public static final String REQ_PARAM_ENABLE = "enable";

	public SetInspectEnable() {
		super(new SetEnableRequest());
	}

	@Override
	public ServiceAnnotation.Operation getOperation() {
		return ServiceAnnotation.Operation.SET;
	}

	@Override
	protected void doProcess(BaseRequest baseReq) throws Exception {
		SetEnableRequest myRequest = (SetEnableRequest) baseReq;
		// Existence check only; its result is dropped, so an unknown id stops the action before
		// any write.
		getInspectByID(myRequest.id, inspectDao);
		// The DAO stores a forbidden flag, so the request value is negated: enable=true writes
		// forbidden=false, and enable=false writes forbidden=true.
		inspectDao.modifyInspectConfigForbidden(String.valueOf(myRequest.id), !myRequest.enable);
		// The response is built from a fresh read, so it shows the state after the write.
		InspectData myData = GetInspect.getInspectData(getInspectByID(myRequest.id, inspectDao));
		processOnSuccess(myData);
	}

	/**
	 * Static so that other processors can pass their own inspectDao; callers rely on it to reject
	 * unknown ids before changing anything.
	 */
	public static Inspect getInspectByID(long id, IInspectDao inspectDao) {
		InspectFilter filter = new InspectFilter();
		filter.setFilterType(InspectFilter.TYPE_ID);
		// The id is matched as text through a TYPE_ID filter, and the query receives it as a
		// one-element filter list.
		filter.setFilterValue(String.valueOf(id));
		List<Inspect> list = inspectDao.getInspectConfigs(Arrays.asList(filter), 0L, 0L);

		// A null or empty result is reported through MODIFY_NOT_FOUND_BY_ID, with the simple class
		// name of Inspect and the id as message arguments.
		if (list == null || list.size() < 1) {
			ApiException.MODIFY_NOT_FOUND_BY_ID.throwException(
				new String[] { Inspect.class.getSimpleName(), String.valueOf(id) });
		}
		// When more than one row matches, only the first is returned.
		return list.get(0);
	}

	@Override
	public ReqDocExample getReqDocExample() {
		ReqDocExample data = ApiV2Util.getInitReqDocExample("setInspectEnable");
		data.pairs.add(new Pair<String, String>(REQ_PARAM_ID, "1670553108147"));
		// The example turns the inspection off, which the sample response reflects with enable
		// false.
		data.pairs.add(new Pair<String, String>(REQ_PARAM_ENABLE, "false"));
		return data;
	}

	@Override
	public String getRespDataJsonExample() {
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

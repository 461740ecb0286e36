/*
 * Serves the getInspect API action. It looks up one automatic-inspection configuration by ID
 * through the shared inspectDao, converts it to an InspectData response object and hands that to
 * processOnSuccess. GetInspects reuses the static getInspectData conversion for every element of
 * its list, so both actions return elements of the same shape. The two example methods supply the
 * API documentation with a sample request and a fixed sample response.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.inspect.processor;

import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.model.dma.Inspect;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.model.dma.filter.InspectFilter;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.GetByIdRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.base.data.UserData;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.inspect.data.InspectData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.inspect.data.InspectOptionData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.inspect.data.ResourceData;
import com.norrolix.dem.shared.ServiceAnnotation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Action(name = "getInspect", title = "查询自动巡检信息", funDesc = "获取自动巡检的详细信息。")
@RespData(type = 2, clazz = InspectData.class, desc ="自动巡检(Inspect)信息。")
public class GetInspect extends InspectProcessor {

	/**
	 * Name of the request parameter that holds the inspection ID; the annotation marks it required
	 * and documents it as a Long.
	 */
	@ReqParam(desc = "自动巡检ID。", require = true, sampleValue = "1", type = Long.class)
	public static final String REQ_PARAM_ID = "id";

	public GetInspect() {
		super(new GetByIdRequest(2));
	}

	@Override
	public ServiceAnnotation.Operation getOperation() {
		return ServiceAnnotation.Operation.GET;
	}

	@Override
	protected void doProcess(BaseRequest baseReq) throws Exception {
		// The cast is valid because the constructor passed a GetByIdRequest to the superclass, so
		// baseReq is that request type.
		GetByIdRequest myRequest = (GetByIdRequest) baseReq;
		
		// The single-record lookup reuses the list query with one ID filter instead of calling a
		// dedicated get-by-id method.
		InspectFilter filter = new InspectFilter();
		filter.setFilterType(InspectFilter.TYPE_ID);
		filter.setFilterValue(myRequest.id);
		
		List<Inspect> list = inspectDao.getInspectConfigs(Arrays.asList(filter), 0l, 0l);
		
		// The list goes through checkGetNull before list.get(0) reads its first element; only the
		// first match of the ID filter is used.
		checkGetNull(list, Inspect.class, myRequest.id);
		
		InspectData myData = getInspectData(list.get(0));
		
		processOnSuccess(myData);
	}

	/**
	 * Copies model fields into the response object. enable is the inverse of isForbidden, so a
	 * forbidden inspection (true) is reported with enable false, and name is taken from getTitle.
	 */
	public static InspectData getInspectData(Inspect inspect) {
		InspectData data = new InspectData();
		data.id = inspect.getId();
		data.name = inspect.getTitle();
		data.enable = !inspect.isForbidden();
		data.creatorId = inspect.getUserID();
		data.creatorName = inspect.getUserName();
		data.customNotification = inspect.isCustomNotify();
		data.description = inspect.getDescription();
		data.gmtCreate = inspect.getGmtCreate();
		data.mailNotification = inspect.isMailNotify();
		
		// Each resource becomes a ResourceData that carries only id, name and type; the enhanced
		// for loop throws NullPointerException if getResList returns null.
		List<ResourceData> resList = new ArrayList<ResourceData>();
		for (Resource resource : inspect.getResList()) {
			ResourceData tmpData = new ResourceData();
			tmpData.id = resource.getId();
			tmpData.name = resource.getName();
			tmpData.type = resource.getType();
			
			resList.add(tmpData);
		}
		data.resources = resList;
		
		// Notification users keep only their id and login name; a null getUserList likewise fails
		// with NullPointerException.
		List<UserData> userList = new ArrayList<>();
		for (User user : inspect.getUserList()) {
			UserData tmpData = new UserData();
			tmpData.id = user.getId();
			tmpData.name = user.getLoginName();
			userList.add(tmpData);
		}
		data.notifyUsers = userList;
		
		// The day counts and the frequency are grouped into a nested options object rather than
		// set on InspectData directly.
		InspectOptionData options = new InspectOptionData();
		options.archDays = inspect.getArchDays();
		options.backupDays = inspect.getBackupDays();
		options.deadLockDays = inspect.getDeadlockDays();
		options.logDays = inspect.getLogDays();
		options.freq = inspect.getFreq();
		data.options = options;
		
		return data;
	}
	
	@Override
	public ReqDocExample getReqDocExample() {
		// Documentation sample request: it starts from the shared initial example and adds only
		// the id parameter.
		ReqDocExample data = ApiV2Util.getInitReqDocExample("getInspect");
		
		data.pairs.add(new Pair<String, String>(REQ_PARAM_ID, "1670553108147"));
		
		return data;
	}

	@Override
	public String getRespDataJsonExample() {
		// Fixed JSON text returned unchanged as the documentation's sample response; it is not
		// built from an InspectData object.
		String str = "{\r\n" + 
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
		
		return str;
	}
	

}

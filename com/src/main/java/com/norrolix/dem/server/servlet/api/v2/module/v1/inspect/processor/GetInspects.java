/*
 * Serves getInspects, a paged list of automatic-inspection configurations. The documented filters
 * are name, enable state, creator and description. GetInspectsRequest supplies the filters and
 * paging values; the DAO is asked first for the matching count and then for one page. Each Inspect
 * is converted with GetInspect.getInspectData, so list elements match the single-item response,
 * and a Page summary is attached before processOnSuccess.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.inspect.processor;

import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.model.dma.Inspect;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.Page;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqData;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.inspect.data.InspectsData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.inspect.request.GetInspectsRequest;
import com.norrolix.dem.shared.ServiceAnnotation;

import java.util.List;

@Action(name = "getInspects", title = "查询自动巡检列表", funDesc = "查询自动巡检列表。")
@RespData(type = 1, clazz = InspectsData.class, desc ="自动巡检(Inspect)列表。")
@ReqData(paging = true)
public class GetInspects extends InspectProcessor {

	/**
	 * These paging parameter names carry no ReqParam annotation; within this class they are used
	 * only to build the documentation sample request.
	 */
	public static final String REQ_PARAM_PAGE_NUM = "pageNum";
	public static final String REQ_PARAM_PAGE_SIZE = "pageSize";

	/**
	 * The annotations on the following constants feed the generated documentation. All of them are
	 * optional, and the name, creator name and description filters are documented as
	 * case-insensitive.
	 */
	@ReqParam(desc = "自动巡检名称的关键词，不区分大小写。", require = false, sampleValue = "foo", type = String.class)
	public static final String REQ_PARAM_NAME = "name";
	
	@ReqParam(desc = "####inspect@req_param_enable", require = false, sampleValue = "true", type = Boolean.class)
	public static final String REQ_PARAM_ENABLE = "enable";

	@ReqParam(desc = "创建者ID。", require = false, sampleValue = "1", type = Long.class)
	public static final String REQ_PARAM_CREATOR_ID = "creatorId";
	
	@ReqParam(desc = "创建者名称，不区分大小写。", require = false, sampleValue = "foo", type = String.class)
	public static final String REQ_PARAM_CREATOR_NAME = "creatorName";
	
	@ReqParam(desc = "描述的关键词，不区分大小写。", require = false, sampleValue = "test", type = String.class)
	public static final String REQ_PARAM_DESCRIPTION = "description";

	public GetInspects() {
		super(new GetInspectsRequest());
	}

	@Override
	public ServiceAnnotation.Operation getOperation() {
		return ServiceAnnotation.Operation.GET;
	}

	@Override
	protected void doProcess(BaseRequest baseReq) throws Exception {
		GetInspectsRequest myRequest = (GetInspectsRequest) baseReq;
		
		// The count is read before the page, the reverse of the order in GetInspectReports; both
		// calls use the same filter list.
		long totalCount = inspectDao.getInspectConfigCount(myRequest.filters);
		List<Inspect> inspects = inspectDao.getInspectConfigs(myRequest.filters, myRequest.pageSize, myRequest.pageNum);
		
		InspectsData myData = new InspectsData();
		// Every element goes through the same mapping as getInspect, so a null resource or user
		// list on any one inspection fails the whole request with NullPointerException.
		for (Inspect inspect : inspects) {
			myData.elements.add(GetInspect.getInspectData(inspect));
		}
		// The page summary uses the number of elements actually returned, not pageSize, together
		// with the total count.
		myData.page = Page.getData(totalCount, inspects.size(), myRequest.pageSize, myRequest.pageNum);
		
		processOnSuccess(myData);
	}

	@Override
	public ReqDocExample getReqDocExample() {
		// Documentation sample request for the first page of ten, plus a name parameter.
		ReqDocExample data = ApiV2Util.getInitReqDocExample("getInspects");
		
		data.pairs.add(new Pair<String, String>(REQ_PARAM_PAGE_NUM, "1"));
		data.pairs.add(new Pair<String, String>(REQ_PARAM_PAGE_SIZE, "10"));
		
		data.pairs.add(new Pair<String, String>(REQ_PARAM_NAME, ""));
		
		return data;
	}

	@Override
	public String getRespDataJsonExample() {
		// Fixed JSON text with one inspection and its page summary, returned unchanged as the
		// documentation's sample response.
		String str = "{\r\n" + 
				"        \"elements\": [\r\n" + 
				"            {\r\n" + 
				"                \"id\": 1670553108147,\r\n" + 
				"                \"title\": \"223:5240\",\r\n" + 
				"                \"enable\": false,\r\n" + 
				"                \"mailNotify\": true,\r\n" + 
				"                \"customNotify\": false,\r\n" + 
				"                \"creatorId\": 24565225,\r\n" + 
				"                \"creatorName\": \"admin\",\r\n" + 
				"                \"gmtCreate\": \"2022-12-09 10:31:46\",\r\n" +
				"                \"gmtModify\": \"2022-12-09 10:31:46\",\r\n" +
				"                \"resources\": [\r\n" + 
				"                    {\r\n" + 
				"                        \"type\": \"DB\",\r\n" + 
				"                        \"id\": \"1670553068083\",\r\n" + 
				"                        \"name\": \"192.168.1.223:5240\"\r\n" + 
				"                    }\r\n" + 
				"                ],\r\n" + 
				"                \"notifyUsers\": [\r\n" + 
				"                    {\r\n" + 
				"                        \"id\": 24565225,\r\n" + 
				"                        \"name\": \"admin\"\r\n" + 
				"                    }\r\n" + 
				"                ],\r\n" + 
				"                \"options\": {\r\n" + 
				"                    \"archDays\": 3,\r\n" + 
				"                    \"backupDays\": 15,\r\n" + 
				"                    \"deadLockDays\": 1,\r\n" + 
				"                    \"logDays\": 10,\r\n" + 
				"                    \"freq\": \"[120]\"\r\n" + 
				"                }\r\n" + 
				"            }\r\n" + 
				"        ],\r\n" + 
				"        \"page\": {\r\n" + 
				"            \"totalCount\": 1,\r\n" + 
				"            \"totalPage\": 1,\r\n" + 
				"            \"size\": 1,\r\n" + 
				"            \"number\": 1\r\n" + 
				"        }\r\n" + 
				"    }";
		
		return str;
	}

}

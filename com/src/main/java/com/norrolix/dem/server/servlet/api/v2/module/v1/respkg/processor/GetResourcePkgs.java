/*
 * Lists resource packages page by page. The filters and paging values built by
 * GetResourcePkgsRequest go to two DAO calls: one fetches the rows of the page and one counts
 * every match. Each row is converted with GetResourcePkg.getResourcePkgData, so elements match the
 * single-get payload. The page block is then built from the count, the rows returned, and the
 * requested size and number.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.respkg.processor;

import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.model.dma.ResourcePkg;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.Page;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqData;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.respkg.data.ResourcePkgsData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.respkg.request.GetResourcePkgsRequest;
import com.norrolix.dem.shared.ServiceAnnotation;

import java.util.List;

@Action(name = "getResourcePkgs", title = "查询资源包列表", funDesc = "查询资源包列表。")
@RespData(type = 1,
clazz = ResourcePkgsData.class, desc = "资源包(Resource Package)列表。")
@ReqData(paging = true)
public class GetResourcePkgs extends ResourcePkgProcessor {

	public GetResourcePkgs() {
		super(new GetResourcePkgsRequest());
	}

	@Override
	public ServiceAnnotation.Operation getOperation() {
		return ServiceAnnotation.Operation.GET;
	}

	@Override
	protected void doProcess(BaseRequest baseReq) throws Exception {
		GetResourcePkgsRequest myRequest = (GetResourcePkgsRequest) baseReq;
		// Both queries take the same filters, so totalCount covers all matches while resPkgs holds
		// only the requested page.
		List<ResourcePkg> resPkgs = this.resPkgDao.getResourcePkgs(myRequest.filters,
				myRequest.pageSize, myRequest.pageNum);
		long totalCount = this.resPkgDao.getResourcePkgCount(myRequest.filters);
		ResourcePkgsData myData = new ResourcePkgsData();
		// Conversion keeps the DAO's order. An empty page leaves elements as an empty list, never
		// null, because the payload creates the list itself.
		for (ResourcePkg resPkg : resPkgs) {
			myData.elements.add(GetResourcePkg.getResourcePkgData(resPkg));
		}
		// The second argument is the number of rows actually returned, not pageSize. The sample
		// response below shows two matches with pageSize 10 and pageNum 1 reported as totalCount
		// 2, size 2, number 1 and totalPage 1.
		myData.page = Page.getData(totalCount, resPkgs.size(),
				myRequest.pageSize, myRequest.pageNum);
		this.processOnSuccess(myData);

	}

	@Override
	public ReqDocExample getReqDocExample() {
		ReqDocExample data = ApiV2Util.getInitReqDocExample("getResourcePkgs");
		// The documentation example asks for the first page of ten packages whose name contains
		// agent.
		data.pairs.add(new Pair<String, String>(REQ_PARAM_PAGE_NUM, "1"));
		data.pairs.add(new Pair<String, String>(REQ_PARAM_PAGE_SIZE, "10"));
		data.pairs.add(new Pair<String, String>(GetResourcePkgs.REQ_PARAM_NAME, "agent"));
		return data;
	}

	@Override
	public String getRespDataJsonExample() {
		// Fixed sample body for the docs, in the shape doProcess builds: an elements array
		// followed by the page block.
		String str = "{\r\n" + 
				"        \"elements\": [\r\n" + 
				"            {\r\n" + 
				"                \"id\": 1,\r\n" + 
				"                \"name\": \"dmagent-7.0.0.zip\",\r\n" + 
				"                \"version\": \"7.0.0\",\r\n" + 
				"                \"type\": 3,\r\n" + 
				"                \"size\": 35304134,\r\n" + 
				"                \"sha256\": \"041CCB80C92722E067C85170C14802B855C14F1610AF35067DC9B778BCAB8579\",\r\n" + 
				"                \"creatorId\": 24565225,\r\n" + 
				"                \"creatorName\": \"admin\",\r\n" + 
				"                \"description\": \"DEM系统自带的AGENT代理\",\r\n" + 
				"                \"gmtCreate\": \"2023-02-02 08:34:17\"\r\n" + 
				"            },\r\n" + 
				"            {\r\n" + 
				"                \"id\": 1675322999189,\r\n" + 
				"                \"name\": \"dmagent-6.5.7.zip\",\r\n" + 
				"                \"version\": \"\",\r\n" + 
				"                \"type\": 1,\r\n" + 
				"                \"size\": 35303062,\r\n" + 
				"                \"sha256\": \"727DD1A9E64D374D2C9DDDCD986C79BC3C3F2F5FD5FAB3C1F1CBEA6C4FD2B0A4\",\r\n" + 
				"                \"creatorId\": 24565225,\r\n" + 
				"                \"creatorName\": \"admin\",\r\n" + 
				"                \"description\": \"\",\r\n" + 
				"                \"gmtCreate\": \"2023-02-02 15:29:55\"\r\n" + 
				"            }\r\n" + 
				"        ],\r\n" + 
				"        \"page\": {\r\n" + 
				"            \"totalCount\": 2,\r\n" + 
				"            \"totalPage\": 1,\r\n" + 
				"            \"size\": 2,\r\n" + 
				"            \"number\": 1\r\n" + 
				"        }\r\n" + 
				"    }";
		return str;
	}

	/**
	 * Names of the paging parameters, used by the documentation example above.
	 */
	public static final String REQ_PARAM_PAGE_NUM = "pageNum";
	public static final String REQ_PARAM_PAGE_SIZE = "pageSize";
	/**
	 * Optional keyword filters on name and version, both documented as case-insensitive matches.
	 */
	@ReqParam(desc = "资源包名称的关键词，不区分大小写。", require = false, sampleValue = "foo", type = String.class)
	public static final String REQ_PARAM_NAME = "name";
	@ReqParam(desc = "版本号的关键字，不区分大小写。", require = false, sampleValue = "foo", type = String.class)
	public static final String REQ_PARAM_FILE_VERSION = "fileVersion";
}

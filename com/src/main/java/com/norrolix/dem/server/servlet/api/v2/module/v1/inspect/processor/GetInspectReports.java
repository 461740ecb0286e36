/*
 * Serves getInspectReports, a paged listing of inspection reports; the parameters document a
 * required inspection ID and optional start and end times. GetInspectReportsRequest supplies the
 * filters, page size, page number and containsContent flag. The DAO returns one page of reports
 * and, under the same filters, a total count. Each report is converted with
 * GetInspectReport.getInspectReport, so report files are read only when containsContent is set,
 * and a Page summary is attached before processOnSuccess.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.inspect.processor;

import com.norrolix.agent.plugin.inspect.model.InspectReport;
import com.norrolix.common.util.Pair;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.Page;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqData;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.inspect.data.InspectReportsData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.inspect.request.GetInspectReportsRequest;
import com.norrolix.dem.shared.ServiceAnnotation;

import java.util.List;

@Action(name = "getInspectReports", title = "查询巡检报告列表", funDesc = "查询自动巡检报告列表，备注：返回结果基础数据结构中data被转JSON格式后使用Deflate算法压缩处理。")
@RespData(type = 1, clazz = InspectReportsData.class, desc ="巡检报告(InspectReport)信息")
@ReqData(paging = true)
public class GetInspectReports extends InspectProcessor {

	@ReqParam(desc = "自动巡检ID。", require = true, sampleValue = "1", type = Long.class)
	public static final String REQ_PARAM_INSPECT_ID = "inspectId";
	
	@ReqParam(desc = "开始时间。", require = false, sampleValue = "2022-11-11 12:00:00", type = String.class)
	public static final String REQ_PARAM_START_TIME = "startTime";
	
	@ReqParam(desc = "结束时间。", require = false, sampleValue = "2022-11-11 16:00:00", type = String.class)
	public static final String REQ_PARAM_END_TIME = "endTime";
	
	/**
	 * Documented as defaulting to false. When it is true, each report on the page has its file
	 * read and passed through deflater, one file read per report.
	 */
	@ReqParam(desc = "包含报告内容。默认false", require = false, sampleValue = "true", type = String.class)
	public static final String REQ_PARAM_CONTAINS_CONTENT = "containsContent";
	
	public GetInspectReports() {
		super(new GetInspectReportsRequest());
	}

	@Override
	public ServiceAnnotation.Operation getOperation() {
		return ServiceAnnotation.Operation.GET;
	}

	@Override
	protected void doProcess(BaseRequest baseReq) throws Exception {
		GetInspectReportsRequest myRequest = (GetInspectReportsRequest) baseReq;
		
		// The page and the total count come from two separate DAO calls that use the same filter
		// list.
		List<InspectReport> reports = inspectDao.getInspectReports(myRequest.filters, myRequest.pageSize, myRequest.pageNum);
		long totalCount = inspectDao.getInspectReportCount(myRequest.filters);
		
		InspectReportsData myData = new InspectReportsData();
		for (InspectReport report : reports) {
			// The same flag is passed for every report, so either all reports on the page carry
			// content or none do.
			myData.elements.add(GetInspectReport.getInspectReport(report, myRequest.containsContent));
		}
		// Page.getData receives the total count, the number of reports actually returned, and the
		// requested page size and number.
		myData.page = Page.getData(totalCount, reports.size(), myRequest.pageSize, myRequest.pageNum);
		
		processOnSuccess(myData);
	}

	@Override
	public ReqDocExample getReqDocExample() {
		// Documentation sample request with an inspection ID and a time window; containsContent is
		// left out, so the documented default applies.
		ReqDocExample data = ApiV2Util.getInitReqDocExample("getInspectReports");
		
		data.pairs.add(new Pair<String, String>(REQ_PARAM_INSPECT_ID, "1670570797400"));
		data.pairs.add(new Pair<String, String>(REQ_PARAM_START_TIME, "2022-12-09 10:30:00"));
		data.pairs.add(new Pair<String, String>(REQ_PARAM_END_TIME, "2022-12-13 10:40:00"));
		
		return data;
	}

	@Override
	public String getRespDataJsonExample() {
		// Fixed JSON text with one element and its page summary, returned unchanged as the
		// documentation's sample response.
		String str = "{\r\n" + 
				"        \"elements\": [\r\n" + 
				"            {\r\n" + 
				"                \"id\": 1670833802977,\r\n" + 
				"                \"inspectId\": 1670570797400,\r\n" + 
				"                \"gmtCreate\": \"2022-12-12 16:26:49\",\r\n" + 
				"                \"content\": \"eNrtXety20ayfhWsclIlnZJgALyIpH9RJCRxxVsIyo53dQoFEZCEDUWwSMiXTaVKXse27MSRfZLY\"\r\n" + 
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

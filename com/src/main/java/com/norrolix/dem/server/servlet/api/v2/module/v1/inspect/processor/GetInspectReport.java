/*
 * Serves getInspectReport. It loads one inspection report by numeric ID, turns it into
 * InspectReportData and passes that to processOnSuccess. The static getInspectReport conversion
 * can also read the report file from disk into the content field. GetInspectReports calls it with
 * a flag chosen by the caller, while this action always asks for content.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.inspect.processor;

import com.norrolix.agent.plugin.inspect.model.InspectReport;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.Pair;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.ApiException;
import com.norrolix.dem.server.servlet.api.v2.base.GetByIdRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.inspect.data.InspectReportData;
import com.norrolix.dem.server.util.PathUtil;
import com.norrolix.dem.shared.ServiceAnnotation;

import java.io.File;

@Action(name = "getInspectReport", title = "查询巡检报告信息", funDesc = "查询巡检报告的详细信息。")
@RespData(type = 2, clazz = InspectReportData.class, desc ="巡检报告(InspectReport)信息。")
public class GetInspectReport extends InspectProcessor {

	@ReqParam(desc = "巡检报告ID。", require = true, sampleValue = "1", type = Long.class)
	public static final String REQ_PARAM_ID = "id";

	public GetInspectReport() {
		super(new GetByIdRequest(2));
	}

	@Override
	public ServiceAnnotation.Operation getOperation() {
		return ServiceAnnotation.Operation.GET;
	}

	@Override
	protected void doProcess(BaseRequest baseReq) throws Exception {
		GetByIdRequest myRequest = (GetByIdRequest) baseReq;
		
		// The id arrives as text and is parsed with Long.parseLong, so a non-numeric value throws
		// NumberFormatException before the DAO is reached.
		InspectReport report = inspectDao.getInspectReportById(Long.parseLong(myRequest.id));
		
		checkGetNull(report, InspectReport.class, myRequest.id);
		
		InspectReportData myData = getInspectReport(report, true);
		
		processOnSuccess(myData);
	}

	/**
	 * Both timestamps are formatted with the pattern yyyy-MM-dd HH:mm:ss. content is set only when
	 * containsContent is true; otherwise it is left unset.
	 */
	public static InspectReportData getInspectReport(InspectReport report, boolean containsContent) {
		InspectReportData data = new InspectReportData();
		
		data.id = report.getId();
		data.inspectId = report.getInspectID();
		data.gmtCreate = DateUtil.getDate(report.getGmtCreate(), "yyyy-MM-dd HH:mm:ss");
		data.lastCreateTime = DateUtil.getDate(report.getLastCreateTime(), "yyyy-MM-dd HH:mm:ss");
		
		if(containsContent) {
			// Any Throwable raised while reading the file or passing its text through
			// ApiV2Util.deflater is rethrown as ApiException.SERVER_ERROR, carrying the original
			// message.
			try {
				// The file sits in a directory named inspectId_reportId under the inspection
				// repository path. For inspect ID 7 and report ID 42 it is <repo>/7_42/<fileName>.
				File reportFile = new File(PathUtil.getInspectRepoPath() + SystemUtil.FILE_SEPARATOR + report.getInspectID() + "_" + report.getId(), report.getFileName());
				// A missing file yields an empty content string instead of an error.
				if(reportFile.exists()) {
					data.content = ApiV2Util.deflater(FileUtil.readText(reportFile));
				}else {
					data.content = "";
				}
			} catch (Throwable t) {
				//读取或压缩报告内容时的错误
				ApiException.SERVER_ERROR.throwException(new String[]{t.getMessage()});
			}
		}
		
		return data;
	}
	
	@Override
	public ReqDocExample getReqDocExample() {
		// Documentation sample request: it starts from the shared initial example and adds the
		// report id.
		ReqDocExample data = ApiV2Util.getInitReqDocExample("getInspectReport");
		
		data.pairs.add(new Pair<String, String>(REQ_PARAM_ID, "1670833802977"));
		
		return data;
	}

	@Override
	public String getRespDataJsonExample() {
		// Fixed JSON text returned unchanged as the documentation's sample response.
		String str = "{\r\n" + 
				"        \"id\": 1670833802977,\r\n" + 
				"        \"inspectId\": 1670570797400,\r\n" + 
				"        \"gmtCreate\": \"2022-12-12 16:26:49\",\r\n" + 
				"        \"content\": \"eNrtXety20ayfhWsclIlnZJgALyIpH9RJCRxxVsIyo53dQoFEZCEDUWwSMiXTaVKXse27MSRfZLY\"\r\n" + 
				"    }";
		
		return str;
	}
	

}

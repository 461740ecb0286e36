/*
 * Handles deleteInspectReports. It joins the requested ids into a report-id filter, loads the
 * matching reports, and passes them to checkDeleteNull. It then deletes the database records,
 * followed by the report file for each one. Files live in the inspect repository directory under
 * the name inspectId_reportId. The response carries no data; the documentation samples pass one
 * id.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.inspect.processor;

import com.norrolix.agent.plugin.inspect.model.InspectReport;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.Pair;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.filter.InspectReportFilter;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.base.request.DeleteObjectsRequest;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.util.PathUtil;
import com.norrolix.dem.shared.ServiceAnnotation;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@Action(name = "deleteInspectReports", title = "删除巡检报告", funDesc = "删除指定的自动巡检报告。")
@RespData(type = 4)
public class DeleteInspectReports extends InspectProcessor {
    @ReqParam(desc = "自动巡检报告ID集合，使用','间隔。", require = true, sampleValue = "1", type = String.class)
    public final static String REQ_PARAM_IDS = "ids";

    public DeleteInspectReports() {
        super(new DeleteObjectsRequest());
    }

    @Override
    public ServiceAnnotation.Operation getOperation() {
        return ServiceAnnotation.Operation.SET;
    }

    @Override
    protected void doProcess(BaseRequest baseReq) throws Exception {
        DeleteObjectsRequest myRequest = (DeleteObjectsRequest) baseReq;
        //构造获取巡检报告过滤条件
        InspectReportFilter filter = new InspectReportFilter();
        filter.setFilterType(InspectReportFilter.TYPE_REPORT_ID_ARR);
        filter.setFilterValue(StringUtil.join(myRequest.ids.toArray()));
        //获取巡检报告列表，并校验
        List<InspectReport> reportList = this.inspectDao.getInspectReports(Arrays.asList(filter), 0L, 0L);
        // The check runs before any deletion, so whatever it does on a mismatch happens while
        // records and files are still untouched.
        checkDeleteNull(reportList, InspectReport.class, StringUtil.join(myRequest.ids.toArray()));
        if (reportList.size() > 0) {
            //删除自动巡检报告
            this.inspectDao.deleteInspectReport(reportList);
            for (InspectReport report : reportList) {
                // Example: report 1672711432284 of inspection 1670553108147 maps to the file
                // 1670553108147_1672711432284 in the repository path.
                String filePath = report.getInspectID()+"_"+report.getId();
                File reportFile = new File(PathUtil.getInspectRepoPath(), filePath);
                FileUtil.delete(reportFile);
            }
        }
        // Success is reported with no data whether or not any report matched.
        processOnSuccess();
    }

    @Override
    public ReqDocExample getReqDocExample() {
        ReqDocExample data = ApiV2Util.getInitReqDocExample("deleteInspectReports");
        data.pairs.add(new Pair(DeleteInspectReports.REQ_PARAM_IDS, "1672711432284"));
        return data;
    }

    @Override
    public String getRespDataJsonExample() {
        return "";
    }
}

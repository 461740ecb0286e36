/*
 * Handles deleteInspects. For the given inspection ids, it first loads every report that belongs
 * to them. It then deletes the inspection configurations, and finally deletes those reports'
 * records and their files, named inspectId_reportId, in the inspect repository. Because the
 * reports are read before the configurations are removed, the report list reflects the state
 * before deletion. The response carries no data.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.inspect.processor;

import com.norrolix.agent.plugin.inspect.model.InspectReport;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.Pair;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.filter.InspectReportFilter;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.DeleteObjectIdsData;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.base.request.DeleteObjectsRequest;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqData;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.util.PathUtil;
import com.norrolix.dem.shared.ServiceAnnotation;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@Action(name = "deleteInspects", title = "删除自动巡检", funDesc = "删除指定的自动巡检。")
@RespData(type = 4)
@ReqData(clazz = DeleteObjectIdsData.class, type = 2)
public class DeleteInspects extends InspectProcessor {
    @ReqParam(desc = "自动巡检ID集合，使用','间隔。", require = true, sampleValue = "1", type = String.class)
    public final static String REQ_PARAM_IDS = "ids";

    public DeleteInspects() {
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
        InspectReportFilter reportFilter = new InspectReportFilter();
        // Filters reports by owning inspection id, not by report id as the report-delete action
        // does.
        reportFilter.setFilterType(InspectReportFilter.TYPE_INSPECT_ID_ARR);
        reportFilter.setFilterValue(StringUtil.join(myRequest.ids.toArray()));
        //获取自动巡检报告列表
        List<InspectReport> reports = inspectDao.getInspectReports(Arrays.asList(reportFilter), 0L, 0L);
        //删除自动巡检配置
        this.inspectDao.deleteInspectConfigs(ApiV2Util.getLongList(myRequest.ids));
        // When there are no reports, only the configurations are removed.
        if (reports.size() > 0) {
            //删除自动巡检报告
            this.inspectDao.deleteInspectReport(reports);
            for (InspectReport report : reports) {
                // Example: inspection 1672711432284 with report 5 gives the file 1672711432284_5.
                String filePath = report.getInspectID()+"_"+report.getId();
                File reportFile = new File(PathUtil.getInspectRepoPath(), filePath);
                FileUtil.delete(reportFile);
            }
        }
        processOnSuccess();
    }

    @Override
    public ReqDocExample getReqDocExample() {
        ReqDocExample data = ApiV2Util.getInitReqDocExample("deleteInspects");
        // The sample request passes a single inspection id as the ids pair.
        data.pairs.add(new Pair(DeleteInspects.REQ_PARAM_IDS, "1672711432284"));
        return data;
    }

    @Override
    public String getRespDataJsonExample() {
        return "";
    }
}

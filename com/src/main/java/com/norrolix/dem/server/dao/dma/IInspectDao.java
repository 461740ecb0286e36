package com.norrolix.dem.server.dao.dma;

import com.norrolix.agent.plugin.inspect.model.InspectReport;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Inspect;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.model.dma.filter.InspectFilter;
import com.norrolix.dem.client.model.dma.filter.InspectReportFilter;

import java.io.IOException;
import java.util.List;

/**
 * 巡检dao
 */
public interface IInspectDao {
    /**
     * 获取巡检配置列表
     * @param filters
     * @return
     */
    List<Inspect> getInspectConfigs(List<InspectFilter> filters, long offset, long limit);

    /**
     * 创建巡检配置
     * @param inspect
     */
    void createInspectConfig(Inspect inspect, long taskId);

    /**
     * 编辑巡检配置
     * @param oldInspect
     * @param newInspect
     */
    void modifyInspectConfig(Inspect oldInspect, Inspect newInspect);

    /**
     * 删除巡检配置
      * @param id
     */
    void deleteInspectConfig(String id);

    /**
     * 获取巡检配置计数
     * @param filters
     * @return
     */
    long getInspectConfigCount(List<InspectFilter> filters);

    /**
     * 禁用/启用巡检配置
     * @param id
     * @param forbidden
     */
    void modifyInspectConfigForbidden(String id, boolean forbidden);

    /**
     * 启用/禁用邮件通知开关
     * @param id
     * @param enable
     */
    void modifyMailNotifyEnable(String id, boolean enable);

    /**
     * 启用/禁用用户绑定通知开关
     * @param id
     * @param enable
     */
    void modifyCustomNotifyEnable(String id, boolean enable);

    /**
     * 巡检配置获取巡检内容
     * @param id
     * @return
     */
    List<Resource> getInspectConfigRes(String id);

    /**
     * 巡检配置获取绑定用户
     * @param id
     * @return
     */
    List<User> getInspectConfigUser(long id);

    /**
     * 单次巡检生成报告
     * @param inspect
     * @param databases
     * @return
     */
    InspectReport genInspectReport(Inspect inspect, List<Database> databases);

    /**
     * 保存巡检报告
     * @param inspect
     * @param report
     * @param switchOf
     */
    void createInspectReport(Inspect inspect, InspectReport report, boolean switchOf) throws IOException;

    /**
     * 删除巡检报告
     *
     * @param tasks
     */
    public void deleteInspectReport(List<InspectReport> tasks);

    /**
     * 获取巡检报告计数
     * @param id
     * @return
     */
    long getInspectReportCount(long id);

    /**
     * 获取巡检报告计数
     * @param filters
     * @return
     */
    long getInspectReportCount(List<InspectReportFilter> filters) ;

    /**
     * 获取巡检报告
     * @param filters
     * @param offset
     * @param row
     * @return
     */
    List<InspectReport> getInspectReports(List<InspectReportFilter> filters, long offset, long row);

    /**
     * 根据id获取巡检报告
     * @param id
     * @return
     */
    InspectReport getInspectReportById(long id);

    /**
     * 给任务添加通知用户
     * @param inspectId
     * @param userIds
     */
    void addInspectNotifyUsers(long inspectId, List<Long> userIds);

    /**
     * 给任务移除通知用户
     *
     * @param inspectId
     * @param userIds
     */
    void removeInspectNotifyUsers(long inspectId, List<Long> userIds);

    /**
     * 批量删除巡检
     * @param ids
     */
    void deleteInspectConfigs(List<Long> ids);
    /**
     * 批量删除报告
     * @param ids
     */
    void deleteInspectReports(List<Long> ids);
}

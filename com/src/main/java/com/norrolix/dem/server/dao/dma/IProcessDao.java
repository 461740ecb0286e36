/*
 * Data access for process monitoring: create, modify and delete process entries, list them by
 * filters, and save or read ProcessStat records.
 */
package com.norrolix.dem.server.dao.dma;

import com.norrolix.agent.plugin.gather.model.gatherData.ProcessStat;
import com.norrolix.dem.client.model.dma.filter.ProcessFilter;
import com.norrolix.dem.client.model.dma.filter.ProcessStatFilter;

import java.util.List;

/**
 * Process is written fully qualified throughout, because the simple name would otherwise resolve
 * to java.lang.Process.
 */
public interface IProcessDao {
    //添加进程监控
    com.norrolix.dem.client.model.dma.Process createProcess(com.norrolix.dem.client.model.dma.Process process);

    //修改进程监控
    com.norrolix.dem.client.model.dma.Process modifyProcess(com.norrolix.dem.client.model.dma.Process process);

    //删除进程监控
    void deleteProcesses(List<String> processIds);

    /**
     * Takes a list of filters and an int typ passed as given.
     */
    List<com.norrolix.dem.client.model.dma.Process> getProcesses(List<ProcessFilter> filters, int typ);

    // 保存进程监控
    void saveProcessStat(List<ProcessStat> processStats);

    /**
     * Unlike getProcesses, takes one filter object, not a list.
     */
    List<ProcessStat> getProcessStats(ProcessStatFilter processStatFilter);

    /**
     * 通过用户权限过滤数据项目
     * @param filters
     * @return
     */
    public List<com.norrolix.dem.client.model.dma.Process> getPaneObjects(List<ProcessFilter> filters);
}

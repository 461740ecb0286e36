/*
 * Declares the GWT RPC contract at "dma_process" for process records: creating and modifying them,
 * deleting them by id, listing them with statistics, reading process statistics, clearing alert
 * histories, and fetching mainframes and pane objects. Every method is tagged with the RESOURCE
 * module and DEM_SESSION. IProcessServiceAsync must mirror each signature here.
 */
package com.norrolix.dem.client.service.dma;

import com.norrolix.agent.plugin.gather.model.gatherData.ProcessStat;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.Process;
import com.norrolix.dem.client.model.dma.filter.MainframeFilter;
import com.norrolix.dem.client.model.dma.filter.ProcessFilter;
import com.norrolix.dem.client.model.dma.filter.ProcessStatFilter;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

@RemoteServiceRelativePath("dma_process")
public interface IProcessService extends IRemoteService {

    /**
     * The Process comes back through RPC as a new deserialized object, so callers must use the
     * returned value to see any fields the server filled in.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = Operation.SET, auditParameter = true, name = "创建进程监控", session = Session.DEM_SESSION)
    Process createProcess(Process process);

    @ServiceAnnotation(module = DemModule.RESOURCE, operation = Operation.SET, auditParameter = true, name = "修改进程监控", session = Session.DEM_SESSION)
    Process modifyProcess(Process process);

    /**
     * Deletion takes string ids rather than Process objects; the annotation audits parameters but
     * has no name attribute.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = Operation.SET, auditParameter = true, session = Session.DEM_SESSION)
    void deleteProcesses(List<String> processIds);

    @ServiceAnnotation(module = DemModule.RESOURCE, operation = Operation.GET, session = Session.DEM_SESSION)
    List<Process> getProcesses(List<ProcessFilter> filters, int statTopN);

    @ServiceAnnotation(module = DemModule.RESOURCE, operation = Operation.GET, session = Session.DEM_SESSION)
    List<ProcessStat> getProcessStats(ProcessStatFilter filter);

    @ServiceAnnotation(module = DemModule.RESOURCE, operation = Operation.SET, name = "忽略所有进程的告警历史信息", session = Session.DEM_SESSION)
    void ignoreAllProcessAlertHistories();

    /**
     * The signature matches IMainframeService.getMainframes, but the call is made through this
     * service's own path.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = Operation.GET, session = Session.DEM_SESSION)
    List<Mainframe> getMainframes(long start, long end, List<MainframeFilter> filter, int statTopN);

    @ServiceAnnotation(module = DemModule.RESOURCE, operation = Operation.GET, session = Session.DEM_SESSION)
    List<Process> getPaneObjects(List<ProcessFilter> filters);
}

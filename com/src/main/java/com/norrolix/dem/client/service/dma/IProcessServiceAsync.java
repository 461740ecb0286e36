/*
 * Gives GWT clients the callback form of IProcessService. Each method takes the synchronous
 * parameters plus an AsyncCallback whose type is the boxed return type, with Void standing in for
 * void.
 */
package com.norrolix.dem.client.service.dma;

import com.norrolix.agent.plugin.gather.model.gatherData.ProcessStat;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.Process;
import com.norrolix.dem.client.model.dma.filter.MainframeFilter;
import com.norrolix.dem.client.model.dma.filter.ProcessFilter;
import com.norrolix.dem.client.model.dma.filter.ProcessStatFilter;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface IProcessServiceAsync extends IRemoteServiceAsync {

    /**
     * Interface methods are implicitly public, so the explicit modifier here and on the next lines
     * changes nothing.
     */
    public void createProcess(Process process, AsyncCallback<Process> callback);

    public void modifyProcess(Process process, AsyncCallback<Process> callback);

    public void deleteProcesses(List<String> processIds, AsyncCallback<Void> callback);

    public void getProcesses(List<ProcessFilter> filters, int statTopN, AsyncCallback<List<Process>> callback);

    public void getProcessStats(ProcessStatFilter filter, AsyncCallback<List<ProcessStat>> callback);

    void ignoreAllProcessAlertHistories(AsyncCallback<Void> callback);

    /**
     * Pairs with IProcessService.getMainframes, not the IMainframeService method of the same name,
     * because pairing follows the enclosing service interface.
     */
    void getMainframes(long start, long end, List<MainframeFilter> filter, int statTopN, AsyncCallback<List<Mainframe>> callback);

    void getPaneObjects(List<ProcessFilter> filters, AsyncCallback<List<Process>> async);
}

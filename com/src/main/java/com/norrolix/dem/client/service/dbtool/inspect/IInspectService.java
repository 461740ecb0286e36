/*
 * Declares the synchronous GWT RPC contract for inspections. It covers creating, changing, saving
 * and deleting Inspect definitions, running them, and reading back each run's tasks, progress
 * message, summary text and zipped reports. Every method carries a ServiceAnnotation naming the
 * INSPECT module, a GET or SET operation and the DEM_SESSION kind. No method takes an HttpSession
 * argument. Once a run exists, the calls that follow it identify it by a username plus an
 * execution id string.
 */
package com.norrolix.dem.client.service.dbtool.inspect;

import com.norrolix.agent.plugin.inspect.model.InspectShowableTask;
import com.norrolix.dem.client.model.dbtool.inspect.Inspect;
import com.norrolix.dem.client.model.dbtool.inspect.InspectExecutorMessageEvent;
import com.norrolix.dem.client.model.dbtool.inspect.InspectFilter;
import com.norrolix.dem.client.model.task.BaseShowableTaskFilter;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

/**
 * GWT resolves this path against the module base URL, so the server servlet must be mapped at
 * tool_inspect. The async interface reaches the same endpoint.
 */
@RemoteServiceRelativePath("tool_inspect")
public interface IInspectService extends IRemoteService {
	
	@ServiceAnnotation(module = DemModule.INSPECT, operation = Operation.SET, session = Session.DEM_SESSION)
	public Inspect createInspect(Inspect inspect);
	
	/**
	 * Takes both the previous and the edited Inspect rather than only the new one.
	 */
	@ServiceAnnotation(module = DemModule.INSPECT, operation = Operation.SET, session = Session.DEM_SESSION)
	public void modifyInspect(Inspect oldInspect, Inspect newInspect);

	@ServiceAnnotation(module = DemModule.INSPECT, operation = Operation.SET, session = Session.DEM_SESSION)
	public void saveInspectConfigFile(Inspect inspect);
	
	@ServiceAnnotation(module = DemModule.INSPECT, operation = Operation.SET, session = Session.DEM_SESSION)
	public void deleteInspect(Inspect inspect);
	
	/**
	 * Batch form of deleteInspect, covering a whole list in one call.
	 */
	@ServiceAnnotation(module = DemModule.INSPECT, operation = Operation.SET, session = Session.DEM_SESSION)
	public void deleteInspects(List<Inspect> inspectList);
	
	@ServiceAnnotation(module = DemModule.INSPECT, operation = Operation.GET, session = Session.DEM_SESSION)
	public List<Inspect> getInspects(List<InspectFilter> filters);
	
	/**
	 * Takes the same user, execution id and filter list as getTasks, so a pager can learn the
	 * total before fetching rows.
	 */
	@ServiceAnnotation(module = DemModule.INSPECT, operation = Operation.GET, session = Session.DEM_SESSION)
	public long getTaskCount(String username, String executId, List<BaseShowableTaskFilter> filterList);
	
	/**
	 * firstRow and maxRows select a window of the filtered tasks. For example, paging ten at a
	 * time passes firstRow 0, 10, 20 with maxRows 10 each time.
	 */
	@ServiceAnnotation(module = DemModule.INSPECT, operation = Operation.GET, session = Session.DEM_SESSION)
	public List<InspectShowableTask> getTasks(String username, String executId, long firstRow, long maxRows, List<BaseShowableTaskFilter> filterList);
	
	@ServiceAnnotation(module = DemModule.INSPECT, operation = Operation.GET, session = Session.DEM_SESSION)
	public InspectExecutorMessageEvent getExecuteMessage(String username, String executId);
	
	/**
	 * Takes a username and the Inspect but no execution id, unlike the calls that read or stop a
	 * run.
	 */
	@ServiceAnnotation(module = DemModule.INSPECT, operation = Operation.SET, session = Session.DEM_SESSION)
	public void executeTasks(String username, Inspect inspect);
	
	/**
	 * Among the SET methods, only this one and createInspect return a value.
	 */
	@ServiceAnnotation(module = DemModule.INSPECT, operation = Operation.SET, session = Session.DEM_SESSION)
	public boolean stopExecute(String username, String executId);
	
	@ServiceAnnotation(module = DemModule.INSPECT, operation = Operation.GET, session = Session.DEM_SESSION)
	public String generateExecutId();
	
	@ServiceAnnotation(module = DemModule.INSPECT, operation = Operation.GET, session = Session.DEM_SESSION)
	public String getSummaryText(Inspect inspect);
	
	/**
	 * Keyed by inspectId rather than by the execution id used by the task calls, and it returns a
	 * String.
	 */
	@ServiceAnnotation(module = DemModule.INSPECT, operation = Operation.GET, session = Session.DEM_SESSION)
	public String zipInspectReportFiles(String username, String inspectId);
	
}

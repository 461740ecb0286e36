/*
 * Declares the synchronous GWT RPC contract for DTS modes: creating, modifying, deleting and
 * filtering them, saving a plugin type on one, and looking up tasks and execution results by a
 * DtsModeType and url, plus a name for most calls. GWT binds it by name to
 * IDtsConfigService2Async, which is what client code calls, and every parameter and return type
 * here crosses the wire, so each must be GWT-serializable. All methods carry ServiceAnnotation
 * with module DTS and session DEM_SESSION and differ only in operation, GET for reads and SET for
 * writes.
 */
package com.norrolix.dem.client.service.dbtool.dts;

import com.norrolix.common.task.TaskExecutorResult;
import com.norrolix.dem.client.model.dbtool.dts2.DtsFilter;
import com.norrolix.dem.client.model.dbtool.dts2.DtsMode;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.model.dbtool.dts2.DtsShowableTask;
import com.norrolix.dem.client.model.task.BaseShowableTaskFilter;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.Collection;
import java.util.List;

/**
 * GWT resolves this path against the module base URL, so the servlet implementing the interface
 * must be mapped under the same name.
 */
@RemoteServiceRelativePath("dtsConfig2")
public interface IDtsConfigService2 extends IRemoteService {

	/**
	 * The long result reaches the async caller boxed as a Long.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DEM_SESSION)
	public long createDtsMode(DtsMode mode);

	@ServiceAnnotation(module = DemModule.DTS, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DEM_SESSION)
	public void deleteDtsMode(DtsMode mode);

	@ServiceAnnotation(module = DemModule.DTS, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DEM_SESSION)
	public void deleteDtsModes(List<DtsMode> modes);

	@ServiceAnnotation(module = DemModule.DTS, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
	public Collection<DtsMode> getDtsModes(List<DtsFilter> filters);

	/**
	 * Both the old and the new mode are sent, so the server receives the prior state together with
	 * its replacement.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DEM_SESSION)
	public void modifyDtsMode(DtsMode oldMode, DtsMode newMode);

	@ServiceAnnotation(module = DemModule.DTS, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DEM_SESSION)
	public void savePluginType(DtsMode mode, int type, String name);

	/**
	 * Takes the same type, url, name and filter list that getTasks takes before its offset, limit
	 * and hasLog arguments.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
	public long getTaskCount(DtsModeType type, String url, String name, List<BaseShowableTaskFilter> filters);

	@ServiceAnnotation(module = DemModule.DTS, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
	public List<DtsShowableTask> getTasks(DtsModeType type, String url, String name, long offset, long limit, List<BaseShowableTaskFilter> filters,
			boolean hasLog);

	@ServiceAnnotation(module = DemModule.DTS, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
	public List<TaskExecutorResult> getExecuteResults(DtsModeType type, String url);

	/**
	 * Narrows getExecuteResults, which takes only type and url, to one result by adding the name;
	 * deleteExecuteResult further adds an int executeId.
	 */
	@ServiceAnnotation(module = DemModule.DTS, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
	public TaskExecutorResult getExecuteResult(DtsModeType type, String url, String name);

	@ServiceAnnotation(module = DemModule.DTS, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DEM_SESSION)
	public void deleteExecuteResult(DtsModeType type, String url, String name, int executeId);
}

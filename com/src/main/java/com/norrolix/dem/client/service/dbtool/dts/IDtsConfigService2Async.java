/*
 * Asynchronous twin of IDtsConfigService2 that GWT client code calls through the generated proxy:
 * each of its eleven methods keeps the synchronous name and leading parameters, returns void, and
 * hands the result or the thrown failure to a trailing AsyncCallback. Primitive and void results
 * are boxed, so createDtsMode and getTaskCount report a Long, and the void calls report a Void
 * that arrives as null.
 */
package com.norrolix.dem.client.service.dbtool.dts;

import com.norrolix.common.task.TaskExecutorResult;
import com.norrolix.dem.client.model.dbtool.dts2.DtsFilter;
import com.norrolix.dem.client.model.dbtool.dts2.DtsMode;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.model.dbtool.dts2.DtsShowableTask;
import com.norrolix.dem.client.model.task.BaseShowableTaskFilter;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Collection;
import java.util.List;

public interface IDtsConfigService2Async extends IRemoteServiceAsync {

	void createDtsMode(DtsMode mode, AsyncCallback<Long> callback);

	void deleteDtsMode(DtsMode mode, AsyncCallback<Void> callback);

	void deleteDtsModes(List<DtsMode> modes, AsyncCallback<Void> callback);

	void modifyDtsMode(DtsMode oldMode, DtsMode newMode, AsyncCallback<Void> callback);

	void getDtsModes(List<DtsFilter> filters, AsyncCallback<Collection<DtsMode>> callback);

	void getTaskCount(DtsModeType type, String url, String name, List<BaseShowableTaskFilter> filters, AsyncCallback<Long> callback);

	/**
	 * The callback goes after hasLog, so every synchronous argument keeps its position and only
	 * the trailing slot is added.
	 */
	void getTasks(DtsModeType type, String url, String name, long offset, long limit, List<BaseShowableTaskFilter> filters,
			boolean hasLog, AsyncCallback<List<DtsShowableTask>> callback);

	void savePluginType(DtsMode mode, int type, String name, AsyncCallback<Void> callback);

	void getExecuteResults(DtsModeType type, String url, AsyncCallback<List<TaskExecutorResult>> callback);

	void getExecuteResult(DtsModeType type, String url, String name, AsyncCallback<TaskExecutorResult> callback);
	
	void deleteExecuteResult(DtsModeType type, String url, String name, int executeId, AsyncCallback<Void> callback);
}

/*
 * Asynchronous counterpart of IInspectService used by GWT client code. Each method keeps the
 * synchronous parameters in the same order, returns void and adds a trailing AsyncCallback that
 * receives the result. GWT pairs the two interfaces by the Async suffix and by matching
 * signatures, so any change to one must be mirrored in the other.
 */
package com.norrolix.dem.client.service.dbtool.inspect;

import com.norrolix.agent.plugin.inspect.model.InspectShowableTask;
import com.norrolix.dem.client.model.dbtool.inspect.Inspect;
import com.norrolix.dem.client.model.dbtool.inspect.InspectExecutorMessageEvent;
import com.norrolix.dem.client.model.dbtool.inspect.InspectFilter;
import com.norrolix.dem.client.model.task.BaseShowableTaskFilter;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface IInspectServiceAsync extends IRemoteServiceAsync {

	void createInspect(Inspect inspect, AsyncCallback<Inspect> callback);
	
	void modifyInspect(Inspect oldInspect, Inspect newInspect, AsyncCallback<Void> callback);

	void saveInspectConfigFile(Inspect inspect, AsyncCallback<Void> callback);
	
	void deleteInspect(Inspect inspect, AsyncCallback<Void> callback);
	
	void deleteInspects(List<Inspect> inspectList, AsyncCallback<Void> callback);
	
	void getInspects(List<InspectFilter> filters, AsyncCallback<List<Inspect>> callback);
	
	/**
	 * The primitive long from the synchronous getTaskCount arrives boxed as Long. Likewise boolean
	 * becomes Boolean, and void becomes Void.
	 */
	void getTaskCount(String username, String executId, List<BaseShowableTaskFilter> filterList, AsyncCallback<Long> callback);
	
	void getTasks(String username, String executId, long firstRow, long maxRows, List<BaseShowableTaskFilter> filterList, AsyncCallback<List<InspectShowableTask>> callback);
	
	void getExecuteMessage(String username, String executId, AsyncCallback<InspectExecutorMessageEvent> callback);
	
	void executeTasks(String username, Inspect inspect, AsyncCallback<Void> callback);
	
	void stopExecute(String username, String executId, AsyncCallback<Boolean> callback);
	
	void generateExecutId(AsyncCallback<String> callback);
	
	void getSummaryText(Inspect inspect, AsyncCallback<String> callback);
	
	void zipInspectReportFiles(String username, String inspectId, AsyncCallback<String> callback);
}

/*
 * Client-side asynchronous twin of IStorageService: each method takes the same arguments plus an
 * AsyncCallback, which receives the result later instead of it being returned.
 */
package com.norrolix.dem.client.service.dbtool.monitor;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.model.dbtool.monitor.Tablespace;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.FilterCond;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface IStorageServiceAsync extends IRemoteServiceAsync {
	void getTableSpaceHeaders(HttpSession httpSession, AsyncCallback<List<List<String>>> callback);

	void getTableSpaceColumnInfos(HttpSession httpSession, AsyncCallback<List<List<ColumnInfo>>> asyncCallback);

	void getTableSpaces(HttpSession httpSession, List<FilterCond> filterConds, long index, long count, AsyncCallback<List<Tablespace>> callback);

	void getLogHeaders(HttpSession httpSession, AsyncCallback<List<List<String>>> callback);

	void getLogs(HttpSession httpSession, AsyncCallback<List<List<CSQLRow>>> callback);

	/**
	 * getTableSpacesCount returns a primitive long, which arrives boxed, so the callback is typed
	 * AsyncCallback<Long>.
	 */
	void getTableSpacesCount(HttpSession httpSession, List<FilterCond> filterConds, AsyncCallback<Long> callback);
	
	/**
	 * There is no session argument here because the synchronous signature has none, and GWT
	 * requires the two to match.
	 */
	void getHugeTableSpaces(AsyncCallback<List<CSQLRow>> callback);
}

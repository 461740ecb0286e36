/*
 * Asynchronous GWT counterpart of IRunTimeErrService. Results arrive through the trailing
 * AsyncCallback, with the long count boxed as Long.
 */
package com.norrolix.dem.client.service.dbtool.monitor;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.FilterCond;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface IRunTimeErrServiceAsync extends IRemoteServiceAsync
{
	void getRunTimeErrHeaders(HttpSession session, AsyncCallback<List<String>> callback);

	/**
	 * The parameters before the callback match getRunTimeErrs exactly, as GWT requires to pair the
	 * two methods.
	 */
	void getRunTimeErrs(HttpSession session, List<FilterCond> filtercond, long startRow,
			long rowCount, AsyncCallback<List<CSQLRow>> callback);

	void getRunTimeErrColumnInfos(HttpSession session, AsyncCallback<List<ColumnInfo>> callback);

	void getRunTimeErrsCount(HttpSession session, List<FilterCond> filters, AsyncCallback<Long> callback);

}

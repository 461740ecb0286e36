/*
 * Asynchronous GWT counterpart of IExportScriptService: the call returns at once, and the
 * LoadFileInfo or any failure arrives through the callback.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.common.gwt.fileload.LoadFileInfo;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.google.gwt.user.client.rpc.AsyncCallback;

public interface IExportScriptServiceAsync extends IRemoteServiceAsync {
	
	/**
	 * GWT pairs this with the synchronous method by name and parameter types, not parameter names,
	 * so argument position alone decides which server parameter each string fills.
	 */
	void exportScriptToFile(HttpSession httpSession, String schemaName, String fileName, AsyncCallback<LoadFileInfo> callback);
}

/*
 * Asynchronous GWT counterpart of IImpExpService. Each method mirrors one there in name and
 * argument order and adds a trailing AsyncCallback, and results arrive boxed, so boolean becomes
 * Boolean and void becomes Void.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.ImpExp;
import com.norrolix.dem.client.model.dbtool.manager.ImpExpFilter;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.manager.model.ExpOption;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface IImpExpServiceAsync extends IRemoteServiceAsync {
	
	void buildCommand(HttpSession session, ExpOption expOption, boolean isExp, AsyncCallback<String> callback);

	void checkExpImpExeAndWin(HttpSession session, boolean isExp, AsyncCallback<Boolean> callback);

	void impExp(HttpSession session, ImpExp imp_Exp, AsyncCallback<Void> callback);
	
	void existFile(HttpSession session, String command, boolean isExp, ExpOption expOption, AsyncCallback<String> callback);
	
	void zipExportFile(String dirName, String[] fileName, AsyncCallback<String> callback);
	
	void clearDir(HttpSession session, boolean isExp, String dirName, AsyncCallback<Void> callback);
	
	/**
	 * Completes with the page of ImpExp rows chosen by filters, start and limit, in that argument
	 * order.
	 */
	void getImpExps(List<ImpExpFilter> filters, long start, long limit, AsyncCallback<List<ImpExp>> callback);

	void getLogs(String dirName, String name, boolean isExp, int rowlog, AsyncCallback<List<String>> callback);
	
	/**
	 * Needs only a task id, so stopping a job involves no HttpSession.
	 */
	void stopImpExp(String taskId, AsyncCallback<Void> callback);
}

/*
 * Asynchronous twin of IDBConnectionService, implemented by the client proxy GWT generates. Each
 * method returns void and hands the server result to its AsyncCallback, with boolean boxed to
 * Boolean and void given as Void.
 */
package com.norrolix.dem.client.service.dbtool;

import com.norrolix.dem.client.model.AutoLoginModel;
import com.norrolix.dem.client.model.Dummy;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface IDBConnectionServiceAsync extends IRemoteServiceAsync {
	@Override
	public void dummy(Dummy dummy, AsyncCallback<Dummy> callback);
	public void reconnect(HttpSession session, AsyncCallback<HttpSession> callback);
	public void connect(HttpSession session, AsyncCallback<HttpSession> callback);
	public void disconnect(long session, AsyncCallback<Void> callback);
	public void disconnect(HttpSession session, AsyncCallback<Void> callback);
	public void connect(List<HttpSession> sessions, AsyncCallback<List<HttpSession>> callback);
	public void testConnect(HttpSession session, AsyncCallback<String> callback);
	void deleteSslFile(HttpSession session, AsyncCallback<Void> callback);
	void checkTimestamp(AutoLoginModel autoLoginModel, AsyncCallback<Boolean> callback);
}

/*
 * Asynchronous twin of IProxyService for GWT client code. Each method takes the synchronous
 * arguments in the same order followed by an AsyncCallback, and methods that return void on the
 * server use AsyncCallback<Void>. Some parameter names differ, such as userName for name in
 * getUser, which does not matter because GWT matches by method name and parameter types.
 */
package com.norrolix.dem.client.service.dbtool.proxy;

import com.norrolix.dem.client.model.dbtool.proxy.DemSession;
import com.norrolix.dem.client.model.dbtool.proxy.PsSession;
import com.norrolix.dem.client.model.dbtool.proxy.PsSite;
import com.norrolix.dem.client.model.dbtool.proxy.PsStat;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.proxy.share.Configuration;
import com.norrolix.proxy.share.Configuration.User;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface IProxyServiceAsync extends IRemoteServiceAsync {
	/**
	 * The callback receives the DemSession to pass to the later calls that take one.
	 */
	void connectMs(String host, int port, String sockPass, String adminPass,
			AsyncCallback<DemSession> callback);

	void disConnectMs(DemSession demSession, AsyncCallback<Void> callback);

	void getSessionInfo(DemSession demSession,
			AsyncCallback<DemSession> callback);

	void getPsList(DemSession demSession,
			AsyncCallback<List<PsSite>> callback);

	void getEncryptEngineName(DemSession demSession, String userName,
			AsyncCallback<String> callback);

	void updateEncryptEngineName(DemSession demSession,
			String encryptEngineName, String userName,
			AsyncCallback<String> callback);

	void getDbTypes(DemSession demSession, AsyncCallback<List<String>> callback);

	/**
	 * User here is Configuration.User through its direct import, the same type the synchronous
	 * interface uses.
	 */
	void getUsers(DemSession demSession, String dbType,
			AsyncCallback<List<User>> callback);

	void getUser(DemSession demSession, String dbType, String userName,
			AsyncCallback<User> callback);

	void addUser(DemSession demSession, User newUser,
			AsyncCallback<User> callback);

	void updateUser(DemSession demSession, User oldUser, User newUser,
			AsyncCallback<User> callback);

	void deleteUsers(DemSession demSession, User[] user,
			AsyncCallback<Void> callback);

	void configuration(AsyncCallback<Configuration> callback);

	void saveConfiguration(Configuration configuration,
			AsyncCallback<Void> callback);

	void getMsConfigs(DemSession demSession, AsyncCallback<String> callback);

	void updateMsConfigs(DemSession demSession, String str, 
			AsyncCallback<String> callback);

	void formatMsConfigs(String str, AsyncCallback<String> callback);

	/**
	 * onSuccess of a Void callback carries no value, so the outcome is only success or failure.
	 */
	void checkMsConfigs(String str, AsyncCallback<Void> callback);

	void getHfreqSqls(PsSite ps, int count, AsyncCallback<List<PsStat>> callback);

	void getSlowSqls(PsSite ps, int count, AsyncCallback<List<PsStat>> callback);

	void getPsSessions(PsSite ps, AsyncCallback<List<PsSession>> callback);

	void getPsSession(PsSite ps, long sessionId, AsyncCallback<PsSession> callback);

	/**
	 * killSession likewise reports only completion or failure.
	 */
	void killSession(PsSite ps, long sessionId, AsyncCallback<Void> callback);
}

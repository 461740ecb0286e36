/*
 * Declares the GWT RPC contract for proxy administration, reached at the proxy path. connectMs
 * opens a DemSession that most other calls take back as an argument, and disConnectMs ends it.
 * getPsList yields PsSite values, and the SQL statistics and session calls take one of those
 * instead of a DemSession. configuration and saveConfiguration take neither, and neither do
 * formatMsConfigs and checkMsConfigs, which act only on the string they are given. Every method is
 * tagged PROXY with Session.NONE, and the ones that change state are marked SET.
 */
package com.norrolix.dem.client.service.dbtool.proxy;

import com.norrolix.dem.client.model.dbtool.proxy.DemSession;
import com.norrolix.dem.client.model.dbtool.proxy.PsSession;
import com.norrolix.dem.client.model.dbtool.proxy.PsSite;
import com.norrolix.dem.client.model.dbtool.proxy.PsStat;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.norrolix.proxy.share.Configuration;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

@RemoteServiceRelativePath("proxy")
public interface IProxyService extends IRemoteService {
	/**
	 * Returns the DemSession that later calls such as getPsList, getUsers and getMsConfigs take as
	 * their first argument.
	 */
	@ServiceAnnotation(module = DemModule.PROXY, operation = Operation.GET, session = Session.NONE)
	DemSession connectMs(String host, int port, String sockPass, String adminPass);

	@ServiceAnnotation(module = DemModule.PROXY, operation = Operation.GET, session = Session.NONE)
	void disConnectMs(DemSession demSession);

	@ServiceAnnotation(module = DemModule.PROXY, operation = Operation.GET, session = Session.NONE)
	DemSession getSessionInfo(DemSession demSession);

	@ServiceAnnotation(module = DemModule.PROXY, operation = Operation.GET, session = Session.NONE)
	List<PsSite> getPsList(DemSession demSession);

	@ServiceAnnotation(module = DemModule.PROXY, operation = Operation.GET, session = Session.NONE)
	List<String> getDbTypes(DemSession demSession);

	@ServiceAnnotation(module = DemModule.PROXY, operation = Operation.GET, session = Session.NONE)
	List<Configuration.User> getUsers(DemSession demSession, String dbType);

	@ServiceAnnotation(module = DemModule.PROXY, operation = Operation.GET, session = Session.NONE)
	String getEncryptEngineName(DemSession demSession, String userName);

	@ServiceAnnotation(module = DemModule.PROXY, operation = Operation.SET, session = Session.NONE)
	String updateEncryptEngineName(DemSession demSession, String encryptEngineName, String userName);

	@ServiceAnnotation(module = DemModule.PROXY, operation = Operation.GET, session = Session.NONE)
	Configuration.User getUser(DemSession demSession, String dbType, String name);

	@ServiceAnnotation(module = DemModule.PROXY, operation = Operation.SET, session = Session.NONE)
	Configuration.User addUser(DemSession demSession, Configuration.User user);

	/**
	 * updateUser takes both the existing user and the replacement and returns a User. deleteUsers
	 * takes an array, so several users can be removed in one call.
	 */
	@ServiceAnnotation(module = DemModule.PROXY, operation = Operation.SET, session = Session.NONE)
	Configuration.User updateUser(DemSession demSession, Configuration.User oldUser, Configuration.User newUser);

	@ServiceAnnotation(module = DemModule.PROXY, operation = Operation.SET, session = Session.NONE)
	void deleteUsers(DemSession demSession, Configuration.User[] users);

	/**
	 * These two work on a whole Configuration object without any DemSession argument.
	 */
	@ServiceAnnotation(module = DemModule.PROXY, operation = Operation.GET, session = Session.NONE)
	Configuration configuration();

	@ServiceAnnotation(module = DemModule.PROXY, operation = Operation.SET, session = Session.NONE)
	void saveConfiguration(Configuration configuration);

	/**
	 * The ms configuration travels as a single string. Get returns it, update sends a new string
	 * and returns one, and format takes a string and returns one. Check returns nothing, so its
	 * only feedback is whether the call completes or fails.
	 */
	@ServiceAnnotation(module = DemModule.PROXY, operation = Operation.GET, session = Session.NONE)
	String getMsConfigs(DemSession demSession);

	@ServiceAnnotation(module = DemModule.PROXY, operation = Operation.SET, session = Session.NONE)
	String updateMsConfigs(DemSession demSession, String fstr);

	@ServiceAnnotation(module = DemModule.PROXY, operation = Operation.GET, session = Session.NONE)
	String formatMsConfigs(String fstr);

	@ServiceAnnotation(module = DemModule.PROXY, operation = Operation.GET, session = Session.NONE)
	void checkMsConfigs(String fstr);

	/**
	 * Both statistics calls take a PsSite, such as one returned by getPsList, plus an int count,
	 * and they return PsStat entries.
	 */
	@ServiceAnnotation(module = DemModule.PROXY, operation = Operation.GET, session = Session.NONE)
	List<PsStat> getHfreqSqls(PsSite ps, int count);

	@ServiceAnnotation(module = DemModule.PROXY, operation = Operation.GET, session = Session.NONE)
	List<PsStat> getSlowSqls(PsSite ps, int count);

	@ServiceAnnotation(module = DemModule.PROXY, operation = Operation.GET, session = Session.NONE)
	List<PsSession> getPsSessions(PsSite ps);

	/**
	 * getPsSession and killSession pick one session on the given site by a long id. Only
	 * killSession is marked SET.
	 */
	@ServiceAnnotation(module = DemModule.PROXY, operation = Operation.GET, session = Session.NONE)
	PsSession getPsSession(PsSite ps, long sessionId);

	@ServiceAnnotation(module = DemModule.PROXY, operation = Operation.SET, session = Session.NONE)
	void killSession(PsSite ps, long sessionId);
}

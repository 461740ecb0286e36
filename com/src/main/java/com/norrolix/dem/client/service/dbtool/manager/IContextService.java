/*
 * GWT RPC service at relative path "context" for Context objects: listing them, creating,
 * modifying and dropping one, and producing DDL text for one context or for the whole list.
 * getContexts is overloaded, once with only the session and once with a schema name and two
 * boolean flags. Create, modify and drop carry Operation.SET, while both listing overloads and all
 * build methods carry Operation.GET.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.norrolix.manager.model.Context;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

@RemoteServiceRelativePath("context")
public interface IContextService extends IRemoteService {

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public List<Context> getContexts(HttpSession session);

	/**
	 * This overload adds schemaName and two boolean flags; GWT RPC accepts it because the
	 * parameter lists differ, and the async twin declares both overloads.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public List<Context> getContexts(HttpSession session, String schemaName, boolean isCollectSysObjs,
			boolean isFilterInvalidObjs);
	
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	public Context createContext(HttpSession session, Context context);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	public Context modifyContext(HttpSession session, Context context);

	/**
	 * Takes a boolean isModify alongside the Context, while the actions themselves are split into
	 * createContext and modifyContext, each returning the resulting Context.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public String buildContextDDL(HttpSession session, Context context, boolean isModify);

	/**
	 * Builds text for the list from only the session and an isCopy flag, so no Context list is
	 * sent from the client.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public String buildContextListDDL(HttpSession session, boolean isCopy);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	public void dropContext(HttpSession session, Context context);

	/**
	 * Takes the same single Context as dropContext but returns a String and is tagged GET.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public String buildContextDropDDL(HttpSession session, Context context);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public String buildContextListDropDDL(HttpSession session);
}

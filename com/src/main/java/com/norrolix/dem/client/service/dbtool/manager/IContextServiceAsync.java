/*
 * Asynchronous twin of IContextService, declared in a different method order; GWT matches each
 * method to its synchronous partner by name and parameter types, so order here does not matter,
 * and each adds a trailing AsyncCallback and returns void.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.manager.model.Context;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface IContextServiceAsync extends IRemoteServiceAsync {

	public void buildContextDDL(HttpSession session, Context context, boolean isModify, AsyncCallback<String> callback);

	public void modifyContext(HttpSession session, Context context,AsyncCallback<Context> callback);

	public void buildContextDropDDL(HttpSession session, Context context, AsyncCallback<String> callback);

	public void dropContext(HttpSession session, Context context, AsyncCallback<Void> callback);

	public void createContext(HttpSession session, Context context,AsyncCallback<Context> callback);

	public void getContexts(HttpSession session, AsyncCallback<List<Context>> callback);

	/**
	 * The flags are named isIncludeSysObjs and isFilterInvalid, while the synchronous overload
	 * uses isCollectSysObjs and isFilterInvalidObjs; only position and type count for pairing, so
	 * they line up as schemaName followed by the two flags in order.
	 */
	public void getContexts(HttpSession session, String schemaName, boolean isIncludeSysObjs, boolean isFilterInvalid,
			AsyncCallback<List<Context>> callback);

	public void buildContextListDDL(HttpSession session, boolean isCopy, AsyncCallback<String> callback);

	public void buildContextListDropDDL(HttpSession session, AsyncCallback<String> callback);
}

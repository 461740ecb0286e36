/*
 * Asynchronous twin of IContextIndexService: each of its twelve methods keeps the synchronous
 * argument order, appends an AsyncCallback typed with the boxed result, and returns void so the
 * client continues while the call is pending.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.manager.model.ContextIndex;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface IContextIndexServiceAsync extends IRemoteServiceAsync {

	public void getContextIndexs(HttpSession session, AsyncCallback<List<ContextIndex>> callback);

	/**
	 * The int count from the synchronous method arrives as Integer, because a callback type
	 * argument must be an object type.
	 */
	public void getContextIndexesCount(HttpSession session, String filter, boolean isIncludeSysObjs,
			boolean isFilterInvalid, AsyncCallback<Integer> callback);

	public void createContextIndex(HttpSession session, ContextIndex contextIndex,
			AsyncCallback<ContextIndex> callback);

	/**
	 * Void callbacks for drop and rebuild receive null on success; only completion or failure
	 * carries information.
	 */
	public void dropContextIndex(HttpSession session, ContextIndex contextIndex, AsyncCallback<Void> callback);

	public void rebuildContextIndex(HttpSession session, ContextIndex contextIndex, boolean isOnline,
			AsyncCallback<Void> callback);

	public void buildRebuildContextIndex(HttpSession session, ContextIndex ContextIndex, boolean isOnline,
			AsyncCallback<String> callback);

	public void buildDDL(HttpSession session, ContextIndex contextIndex, AsyncCallback<String> callback);
	public void buildDropDDL(HttpSession session, ContextIndex contextIndex, AsyncCallback<String> callback);

	public void getDDL(HttpSession session, ContextIndex contextIndex, AsyncCallback<String> callback);

	/**
	 * The list is sent whole to the server, so every element must be a serializable ContextIndex.
	 */
	public void buildContextIndexListDDL(HttpSession session, List<ContextIndex> contextIndexList,
			AsyncCallback<String> callback);
	
	public void buildContextIndexListCreateDDL(HttpSession session, AsyncCallback<String> callback);
	
	public void buildContextIndexListDropDDL(HttpSession session, AsyncCallback<String> callback);
}

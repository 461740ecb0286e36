/*
 * Asynchronous twin of ICommentService: every method repeats the synchronous arguments, adds an
 * AsyncCallback last and returns void.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.Table;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.HashMap;

public interface ICommentServiceAsync extends IRemoteServiceAsync {

	public void getComment(HttpSession session, DatabaseObject dbo, AsyncCallback<String> callback);

	public void setComment(HttpSession session, DatabaseObject dbo, String comment, AsyncCallback<Void> callback);

	public void buildSetCommentDDL(HttpSession session, DatabaseObject dbo, String comment, AsyncCallback<String> callback);
	
	/**
	 * The callback is typed HashMap<String, String> to match the synchronous return exactly;
	 * changing one side alone breaks the GWT pairing.
	 */
	public void getColumnCommentMap(HttpSession session, Table table, AsyncCallback<HashMap<String, String>> callback);
}

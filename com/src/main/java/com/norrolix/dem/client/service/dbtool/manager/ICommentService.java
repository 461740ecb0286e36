/*
 * GWT RPC service at relative path "comment" for reading and writing the comment of a
 * DatabaseObject, producing statement text for setting it, and fetching the column comments of a
 * Table as one map. Each call takes the HttpSession first; only setComment is tagged
 * Operation.SET, the other three Operation.GET.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.Table;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.HashMap;

@RemoteServiceRelativePath("comment")
public interface ICommentService extends IRemoteService {

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public String getComment(HttpSession session, DatabaseObject dbo);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	public void setComment(HttpSession session, DatabaseObject dbo, String comment);

	/**
	 * Takes the same DatabaseObject and comment as setComment but returns a String instead of
	 * returning nothing, and is tagged GET rather than SET.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public String buildSetCommentDDL(HttpSession session, DatabaseObject dbo, String comment);
	
	/**
	 * The declared return type is the concrete HashMap, which fixes the type GWT must serialize;
	 * keys and values are both String.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public HashMap<String, String> getColumnCommentMap(HttpSession session, Table table);
}

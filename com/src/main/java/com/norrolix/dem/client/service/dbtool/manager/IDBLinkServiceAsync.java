/*
 * Asynchronous client form of IDBLinkService. Each method keeps the same name and leading
 * parameters, returns void, and adds a trailing AsyncCallback whose type argument is the
 * synchronous return type, boxed where that type is primitive. Code that needs the links or the
 * DDL text must run in the callback.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.manager.model.DBLink;
import com.norrolix.manager.model.OrderByObject;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface IDBLinkServiceAsync extends IRemoteServiceAsync {

	void getDBLinks(HttpSession session, AsyncCallback<List<DBLink>> callback);

	void getDBLinks(HttpSession session, String keyword, boolean ignoreCase, boolean exactMatch, String owner,
			boolean includeSys, boolean hideInvidual, int currentPageIndex, long pageSize,
			long currentPageFirstItemIndex, OrderByObject oItem, AsyncCallback<List<DBLink>> callback);

	/**
	 * The synchronous method returns int, so this callback receives an Integer. Unlike the list
	 * query above, this overload takes no page size, first-item index or ordering.
	 */
	void getDbLinksCount(HttpSession session, String keyword, boolean ignoreCase, boolean exactMatch, String owner,
			boolean includeSys, boolean hideInvidual, int currentPageIndex, AsyncCallback<Integer> callback);

	void createDbLink(HttpSession session, DBLink dbLink, AsyncCallback<DBLink> callback);

	void buildDbLinkCreateDDL(HttpSession session, DBLink dbLink, AsyncCallback<String> callback);

	void dropDbLink(HttpSession session, DBLink dbLink, AsyncCallback<Void> callback);

	void buildDbLinkDropDDL(HttpSession session, DBLink dbLink, AsyncCallback<String> callback);

	void buildDbLinkListCreateDDL(HttpSession session, List<DBLink> dbLinks, AsyncCallback<String> callback);

	void buildDbLinkListDropDDL(HttpSession session, List<DBLink> dbLinks, AsyncCallback<String> callback);

	void buildDbLinkListCreateDDL(HttpSession session, boolean includePublic, AsyncCallback<String> callback);

	void buildDbLinkListDropDDL(HttpSession session, boolean includePublic, AsyncCallback<String> callback);
}

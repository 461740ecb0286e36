/*
 * Declares the synchronous GWT RPC contract for database views, served at the "view" path relative
 * to the GWT module's base URL. Every method takes an HttpSession first and is annotated with the
 * MANAGER module and DB_SESSION. dropView, createView, modifyView and compileView are tagged SET,
 * and the rest GET. Each action method pairs with a GET build method that takes the same View
 * arguments and returns strings. IViewServiceAsync must mirror each method with a trailing
 * callback.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.norrolix.manager.model.Column;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.View;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

@RemoteServiceRelativePath("view")
public interface IViewService extends IRemoteService {
	/**
	 * This overload identifies the schema by a Schema object and has no paging or ordering
	 * arguments.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	List<View> getViews(HttpSession session, Schema schema, int maxRows, String sqlFilterStr, boolean showAllowedView,
			boolean isFetchSimpleColumns);

	/**
	 * This paged overload names the schema as a String. It adds showHidden, sysView and
	 * showUserRowNum flags, a long from and to range, and an OrderByObject.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	List<View> getViews(HttpSession session, String schemaName, boolean showAllowed, boolean showHidden,
			String sqlFilterStr, boolean sysView, boolean isFetchSimpleColumns, int maxRows, boolean showUserRowNum,
			long from, long to, OrderByObject orderBy);

	/**
	 * Its arguments after the session are the first seven of the paged getViews, in the same
	 * order, so a count and a page can be requested with one set of filters.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	int getViewsCount(HttpSession session, String schemaName, boolean showAllowed, boolean showHidden,
			String sqlFilterStr, boolean sysView, boolean isFetchSimpleColumns, int maxRows);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	List<String> getViewNames(HttpSession session, String schemaName, int maxRows);

	/**
	 * buildViewDropDDL takes the same view and cascade arguments but returns a String instead of
	 * acting.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	void dropView(HttpSession session, View view, boolean cascade);

	/**
	 * buildViewCreateDDL takes the same View but returns a list of strings.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	View createView(HttpSession session, View view);

	/**
	 * buildViewModifyDDL takes the same old and new View pair and returns a list of strings.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	View modifyView(HttpSession session, View oldView, View newView);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	List<String> buildViewCreateDDL(HttpSession session, View view);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	String buildViewDropDDL(HttpSession session, View view, boolean cascade);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	List<String> buildViewModifyDDL(HttpSession session, View oldView, View newView);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	boolean checkViewExist(HttpSession session, View view);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	String getViewDDL(HttpSession session, View view);

	/**
	 * Returns Column objects, and getHiddenCols controls a filter. getColumnNames below takes
	 * schema and view names as strings and returns only names.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	List<Column> getViewColumns(HttpSession session, View view, boolean getHiddenCols);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	List<String> getColumnNames(HttpSession session, String schemaName, String viewName);

	/**
	 * This is tagged SET and returns a View. buildCompileViewDDL takes a single View and returns
	 * one String.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	View compileView(HttpSession session, View newView);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	String buildCompileViewDDL(HttpSession session, View view);

	/**
	 * The next five methods each take a single View and return a single String.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	String getViewCommentDDL(HttpSession session, View view);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	String getViewCreateDDL(HttpSession session, View view);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	String getViewSelectDDL(HttpSession session, View view);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	String getViewInsertDDL(HttpSession session, View view);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	String getViewUpdateDDL(HttpSession session, View view);

	/**
	 * getViewListCreateDDL, getViewListDropDDL and getViewListSelectDDL share a Schema plus an int
	 * selectedViewCategory and each return one String.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	String getViewListCreateDDL(HttpSession session, Schema schema, int selectedViewCategory);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	String getViewListDropDDL(HttpSession session, Schema schema, int selectedViewCategory);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	String getViewListSelectDDL(HttpSession session, Schema schema, int selectedViewCategory);
}

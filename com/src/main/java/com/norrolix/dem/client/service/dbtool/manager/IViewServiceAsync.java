/*
 * Declares the asynchronous client-side counterpart of IViewService. Each method has the name and
 * parameter types of one IViewService method, in the same order, plus a trailing AsyncCallback and
 * a void return. Results arrive later through the callback's onSuccess or onFailure. int, boolean
 * and void results are boxed as Integer, Boolean and Void in the callback type.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.manager.model.Column;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.View;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface IViewServiceAsync extends IRemoteServiceAsync {
	void getViews(HttpSession session, Schema schema, int maxRows, String sqlFilterStr, boolean showAllowedView,
			boolean isFetchSimpleColumns, AsyncCallback<List<View>> callback);

	/**
	 * The long from and to range and the OrderByObject must stay in the same positions as in
	 * IViewService's paged getViews.
	 */
	void getViews(HttpSession session, String schemaName, boolean showAllowed, boolean showHidden, String sqlFilterStr,
			boolean sysView, boolean isFetchSimpleColumns, int maxRows, boolean showUserRowNum, long from, long to,
			OrderByObject orderBy, AsyncCallback<List<View>> callback);

	/**
	 * The int count arrives as an Integer.
	 */
	void getViewsCount(HttpSession session, String schemaName, boolean showAllowed, boolean showHidden,
			String sqlFilterStr, boolean sysView, boolean isFetchSimpleColumns, int maxRows,
			AsyncCallback<Integer> callback);

	void getViewNames(HttpSession session, String schemaName, int maxRows, AsyncCallback<List<String>> callback);

	/**
	 * With a Void callback, onSuccess is given null once the drop completes.
	 */
	void dropView(HttpSession session, View view, boolean cascade, AsyncCallback<Void> callback);

	void createView(HttpSession session, View view, AsyncCallback<View> callback);

	void modifyView(HttpSession session, View oldView, View newView, AsyncCallback<View> callback);

	void buildViewCreateDDL(HttpSession session, View view, AsyncCallback<List<String>> callback);

	void buildViewDropDDL(HttpSession session, View view, boolean cascade, AsyncCallback<String> callback);

	void buildViewModifyDDL(HttpSession session, View oldView, View newView, AsyncCallback<List<String>> callback);

	/**
	 * The boolean existence check arrives as a Boolean.
	 */
	void checkViewExist(HttpSession session, View view, AsyncCallback<Boolean> callback);

	void getViewDDL(HttpSession session, View view, AsyncCallback<String> callback);

	void getViewColumns(HttpSession session, View view, boolean getHiddenCols, AsyncCallback<List<Column>> callback);

	void getColumnNames(HttpSession session, String schemaName, String viewName, AsyncCallback<List<String>> callback);

	/**
	 * The callback receives the View that IViewService.compileView returns.
	 */
	void compileView(HttpSession session, View newView, AsyncCallback<View> callback);

	void buildCompileViewDDL(HttpSession session, View view, AsyncCallback<String> callback);

	void getViewCommentDDL(HttpSession session, View view, AsyncCallback<String> callback);

	void getViewCreateDDL(HttpSession session, View view, AsyncCallback<String> callback);

	void getViewSelectDDL(HttpSession session, View view, AsyncCallback<String> callback);

	void getViewInsertDDL(HttpSession session, View view, AsyncCallback<String> callback);

	void getViewUpdateDDL(HttpSession session, View view, AsyncCallback<String> callback);

	/**
	 * The three list methods keep IViewService's Schema plus int argument order.
	 */
	void getViewListCreateDDL(HttpSession session, Schema schema, int selectedViewCategory, AsyncCallback<String> callback);

	void getViewListDropDDL(HttpSession session, Schema schema, int selectedViewCategory, AsyncCallback<String> callback);

	void getViewListSelectDDL(HttpSession session, Schema schema, int selectedViewCategory, AsyncCallback<String> callback);
}

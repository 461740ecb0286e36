package com.norrolix.manager.dao;

import com.norrolix.manager.model.Column;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.View;

import java.util.List;

/**
 * Views, including materialized ones, which drop and buildDropDDL tell apart with isMaterialized.
 */
public interface IViewDao {
	public List<View> getViews(Schema schema, int type, String name, boolean exactName, boolean isLogic);

	/**
	 * status and isFull pass through to the query; fromIndex and count page the results.
	 */
	public List<View> getViews(String name, boolean exactName, boolean isLogic, String owner, boolean exactOwner,
			boolean isLogicOwner, int status, boolean isFull, long fromIndex, long count, OrderByObject orderByObject);

	/**
	 * Takes the same filters as the paged getViews, minus isFull and the paging.
	 */
	public int getViewsCount(String name, boolean exactName, boolean isLogic, String owner, boolean exactOwner,
			boolean isLogicOwner, int status);

	public List<String> getViewNames(String owner, int status);

	public void dropView(View view, boolean isMaterialized);

	public void createView(View view);

	public void modifyView(View oldView, View newView);

	public List<String> buildViewCreateDDL(View newView);

	public List<String> buildViewModifyDDL(View oldView, View newView);

	public boolean checkViewExist(View view);

	public String getViewDDL(View view);

	public List<Column> getViewColumns(View view, boolean isFull);

	public List<String> getColumnNames(String name, String owner);

	public void compileView(View view);

	public String buildCompileViewDDL(View view);

	public String getViewCommentDDL(View view);

	public String buildDropDDL(View view, boolean isMaterialized);
}

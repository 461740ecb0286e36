/*
 * Declares view access: filtered and paged listing, name and column lookups, and creating,
 * modifying, compiling and dropping views. Create, modify, compile and drop each have a build
 * counterpart that takes matching view arguments.
 */
package com.norrolix.manager.dao;

import com.norrolix.manager.model.Column;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.View;

import java.util.List;

public interface IViewDao {
	/**
	 * This unpaged overload is scoped by a Schema object instead of schema filter strings.
	 */
	public List<View> getViews(Schema schema, int type, String symbol, boolean name, boolean comment);

	/**
	 * type and comment pass through to the query; pageSize and pageNum page the results.
	 */
	public List<View> getViews(String schSymbol, boolean schName, boolean schLike, String symbol, boolean name,
			boolean like, int type, boolean comment, long pageSize, long pageNum, OrderByObject obj);

	/**
	 * Takes the same filters as the paged getViews, minus comment and the paging.
	 */
	public int getViewsCount(String schSymbol, boolean schName, boolean schLike, String symbol, boolean name,
			boolean like, int type);

	public List<String> getViewNames(String schemaName, int type);

	public void dropView(View view, boolean isCascade);

	public void createView(View view);

	/**
	 * Takes the edited and the original view, the same pair that buildViewModifyDDL takes.
	 */
	public void modifyView(View view, View orgView);

	public List<String> buildViewCreateDDL(View view);

	public List<String> buildViewModifyDDL(View view, View orgView);

	public boolean checkViewExist(View view);

	public String getViewDDL(View view);

	public List<Column> getViewColumns(View view, boolean comment);

	public List<String> getColumnNames(String schemaName, String viewName);

	public void compileView(View view);

	public String buildCompileViewDDL(View view);

	public String getViewCommentDDL(View view);

	public String buildDropDDL(View view, boolean cascade);
}

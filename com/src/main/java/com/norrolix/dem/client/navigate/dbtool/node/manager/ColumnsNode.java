/*
 * Folder node listing the columns of the table or view held by its parent node. loadChild picks
 * the view service or the table service by the parent object's runtime type. Both paths turn each
 * returned Column into a ColumnNode and call afterLoadChild on success and on failure. The menu
 * offers only filter setting, filter removal and refresh.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IViewService;
import com.norrolix.dem.client.service.dbtool.manager.IViewServiceAsync;
import com.norrolix.manager.model.Column;
import com.norrolix.manager.model.Table;
import com.norrolix.manager.model.View;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class ColumnsNode extends FilterableTreeNode
{
	private final ITableServiceAsync tableService = GWT.create(ITableService.class);
	private final IViewServiceAsync viewService = GWT.create(IViewService.class);

	public ColumnsNode(CommonTreeNode parentNode, Object nodeObject)
	{
		super(parentNode, nodeObject);
	}

	@Override
	public String getNodeTitle()
	{
		return "列";
	}

	@Override
	protected boolean showMaskWhenLoad()
	{
		return true;
	}

	@Override
	protected void loadChild()
	{
		Table table = (Table) getParentNode().getNodeObject();
		// A View goes to the view service, and any other Table goes to the table service. The
		// parent object must be a Table, or the cast throws ClassCastException.
		if (table instanceof View)
		{
			// The flag is true only for session user types 0 and 3, the same types that get the
			// full menu in ColumnNode. Every other type passes false.
			viewService.getViewColumns(httpSession, (View) table, getHttpSession().getDbSessionUserType() == 0 || getHttpSession().getDbSessionUserType() == 3, new AsyncCallback<List<Column>>()
			{
				@Override
				public void onSuccess(List<Column> result)
				{
					for (Column object : result)
					{
						addChild(new ColumnNode(ColumnsNode.this, object));
					}
					afterLoadChild();
				}

				@Override
				public void onFailure(Throwable caught)
				{
					SimpleMessageDialog.openError(getNodeTitle() + "获取失败!", caught);
					afterLoadChild();
				}
			});
		}
		else
		{
			tableService.getColumns(httpSession, table, getHttpSession().getDbSessionUserType() == 0 || getHttpSession().getDbSessionUserType() == 3, new AsyncCallback<List<Column>>()
			{
				@Override
				public void onSuccess(List<Column> result)
				{
					for (Column object : result)
					{
						addChild(new ColumnNode(ColumnsNode.this, object));
					}
					afterLoadChild();
				}

				@Override
				public void onFailure(Throwable caught)
				{
					SimpleMessageDialog.openError(getNodeTitle() + "获取失败!", caught);
					// On failure no ColumnNode is added, but afterLoadChild still ends the load
					// and clears its pending state.
					afterLoadChild();
				}
			});
		}
	}

	@Override
	public CommonContextAction[] getSingleActions()
	{
		return new CommonContextAction[] { getFilterSettingAction(), getFilterRemoveAction(), separatorAction, refreshAction };
	}
}

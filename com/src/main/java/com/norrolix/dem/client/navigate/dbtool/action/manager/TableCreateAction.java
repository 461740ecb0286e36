/*
 * Starts creation of a new table under the nearest Tables folder. doRun climbs to that folder,
 * builds an empty Table carrying the folder's schema, and requests dialog init parameters for it
 * from the table service. On success, the callback wraps the table in a new TableNode under the
 * folder and draws TableDialog with the returned parameters. Both branches end with afterDoRun.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.TableDialog;
import com.norrolix.dem.client.model.dbtool.manager.TableDialogInitParameter;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TableNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TablesNode;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.manager.model.Table;
import com.norrolix.manager.model.Tables;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class TableCreateAction extends ToolTreeNodeAction
{

	public TableCreateAction(CommonTreeNode treeNode)
	{
		super(treeNode);
	}

	@Override
	public String getActionName()
	{
		return "新建表";
	}

	@Override
	public String getActionImage()
	{
		return Images.ADD;
	}

	@Override
	protected boolean showMaskWhenDoRun()
	{
		return true;
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception
	{
		/** 向上查找，将树节点更新为Tables树节点 **/
		while (!(treeNode instanceof TablesNode))
		{
			// This rebinds the shared treeNode field to the folder, which the cast to Tables below
			// and the callback both depend on. The loop has no stop of its own, so the action must
			// start inside a tables subtree.
			treeNode = treeNode.getParentNode();
		}
		ITableServiceAsync tableService = GWT.create(ITableService.class);

		final Table table = new Table();
		// The schema is set before the request so the parameters are fetched for a table in that
		// schema.
		table.setSchema(((Tables) treeNode.getNodeObject()).getSchema());
		// Passes false where TableModifyAction passes true for an existing table.
		tableService.getTableDialogInitParameter(httpSession, table, false, new AsyncCallback<TableDialogInitParameter>()
		{

			@Override
			public void onFailure(Throwable caught)
			{
				SimpleMessageDialog.openError("获取表创建参数失败!", caught);
				afterDoRun();
			}

			@Override
			public void onSuccess(TableDialogInitParameter result)
			{
				TableNode tableNode = new TableNode(treeNode, table);
				// The new node takes the folder's session, so the dialog works in the same session
				// as the tree.
				tableNode.setHttpSession(((ToolTreeNode) treeNode).getHttpSession());
				TableDialog tableDialog = new TableDialog(1, tableNode, result);
				tableDialog.draw();
				// The run ends once the dialog is drawn, not when it closes.
				afterDoRun();
			}
		});
	}
}

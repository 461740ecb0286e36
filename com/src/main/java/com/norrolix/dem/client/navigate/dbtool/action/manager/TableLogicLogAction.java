/*
 * Toggles a table's physical logic log. Both the action name and the request come from the current
 * isAddLogicLog flag. The service receives the negated flag, and on success the local flag is
 * flipped to match.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.manager.model.Table;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

/**
 * 表记录物理逻辑日志功能
 * */
public class TableLogicLogAction extends ToolTreeNodeAction
{

	public TableLogicLogAction(CommonTreeNode treeNode)
	{
		super(treeNode);
	}

	@Override
	public String getActionName()
	{
		final Table table = (Table) treeNode.getNodeObject();
		// For example, with the flag true the menu offers closing, and doRun then sends false.
		return table.isAddLogicLog() ? "关闭记录物理逻辑日志功能" : "开启记录物理逻辑日志功能";
	}

	@Override
	protected boolean showMaskWhenDoRun()
	{
		return true;
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception
	{
		HttpSession httpSession = ((ToolTreeNode) treeNode).getHttpSession();
		ITableServiceAsync tableService = GWT.create(ITableService.class);
		final Table table = (Table) treeNode.getNodeObject();
		// The request carries the inverse of the current flag, so each run reverses the present
		// state.
		tableService.logicLog(httpSession, table, !table.isAddLogicLog(), new AsyncCallback<Void>()
		{
			@Override
			public void onFailure(Throwable caught)
			{
				// On failure the flag is left as it was, so running the action again sends the
				// same request.
				SimpleMessageDialog.openError("表(" + table.getFullName() + " )" + (table.isAddLogicLog() ? "关闭" : "开启") + "记录物理逻辑日志功能失败!", caught);
				afterDoRun();
			}

			@Override
			public void onSuccess(Void result)
			{
				// The message is built before the flip, so it still reads the old flag and names
				// the action just performed. Flipping first would report the opposite action.
				SimpleMessageDialog.openInformation("表(" + table.getFullName() + " )" + (table.isAddLogicLog() ? "关闭" : "开启") + "记录物理逻辑日志功能成功!");
				table.setAddLogicLog(!table.isAddLogicLog());
				afterDoRun();
			}
		});
	}
}

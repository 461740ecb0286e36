/*
 * Enables, disables or truncates a table's advanced log through the table service; the two
 * constructor flags fix which. doRun sends both flags with the table model and reports the outcome
 * in a dialog. On success, the local advanced-log flag changes only for enable or disable.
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

public class TableAdvancedLogAction extends ToolTreeNodeAction
{
	private boolean enable;
	private boolean truncate;

	public TableAdvancedLogAction(CommonTreeNode treeNode, boolean enable, boolean truncate)
	{
		super(treeNode);
		this.enable = enable;
		this.truncate = truncate;
	}

	@Override
	public String getActionName()
	{
		// truncate wins over enable. (true, any) gives the cleanup name, (false, true) gives
		// enable and (false, false) gives disable. The name is also reused in both result
		// messages.
		return truncate ? "清理高级日志" : (enable ? "启用高级日志" : "禁用高级日志");
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception
	{
		// The session comes from the tree node itself, and this local takes precedence over any
		// inherited field for the rest of the method.
		HttpSession httpSession = ((ToolTreeNode) treeNode).getHttpSession();
		ITableServiceAsync tableService = GWT.create(ITableService.class);
		final Table table = (Table) treeNode.getNodeObject();
		tableService.advancedLog(httpSession, table, enable, truncate, new AsyncCallback<Void>()
		{
			@Override
			public void onFailure(Throwable caught)
			{
				SimpleMessageDialog.openError("表(" + table.getFullName() + " )" + getActionName() + "失败", caught);
				afterDoRun();
			}

			@Override
			public void onSuccess(Void result)
			{
				// 清理日志不用更新
				if (!truncate)
				{
					// Keeping the model in step lets later reads of the table see the new
					// advanced-log state without a reload.
					table.setAdvancedLog(enable);
				}
				SimpleMessageDialog.openInformation("表(" + table.getFullName() + " )" + getActionName() + "成功");
				afterDoRun();
			}
		});
	}
}

/*
 * Empties a table's data after the user confirms. The table and session are read from the node
 * when doRun starts. The truncate request is sent only when the confirm callback receives the 确定
 * button id. Cancel, success and failure each call afterDoRun once.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.manager.model.Table;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class TableTruncateAction extends ToolTreeNodeAction{

	public TableTruncateAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "清空数据";
	}

	@Override
	protected boolean showMaskWhenDoRun() {
		return true;
	}

	@Override
	protected void doRun(ListGridRecord... selectRecords) throws Exception {
		// Session and table are captured as finals before the dialog opens, because the nested
		// callbacks run later and read them.
		final HttpSession httpSession = ((ToolTreeNode)this.treeNode).getHttpSession();
		final Table table = (Table)this.treeNode.getNodeObject();
		final ITableServiceAsync tableService = GWT.create(ITableService.class);
		
		SimpleMessageDialog.openConfirm("确认清空表中的数据?", new SimpleMessageDialog.CallBack() {
			@Override
			public void onButtonClick(String buttonId) {
				// Any other button id skips the request and only ends the run.
				if(CStringUtil.equals(buttonId, "确定")){
					tableService.truncateTable(httpSession, table, new AsyncCallback<Void>() {
						@Override
						public void onSuccess(Void result) {
							SimpleMessageDialog.openInformation("清空表数据成功!");
							afterDoRun();
						}
						@Override
						public void onFailure(Throwable caught) {
							com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("清空表数据失败!", caught);
							afterDoRun();
						}
					});
				}else{
					afterDoRun();
				}
			}
		});
	}
}

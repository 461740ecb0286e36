/*
 * Opens the index dialog in modify mode for the selected index node. doRun fetches the tablespace
 * list from the tablespace service and, once it arrives, draws the dialog with the existing
 * IndexNode and that list. afterDoRun runs after either the dialog or the error message, so it
 * waits on the reply.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.IndexDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.IndexNode;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceService;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceServiceAsync;
import com.norrolix.manager.model.TableSpace;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.List;

public class IndexModifyAction extends ToolTreeNodeAction {

	public IndexModifyAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "修改";
	}

	@Override
	public String getActionImage() {
		return null;
	}

	@Override
	protected boolean showMaskWhenDoRun() {
		return true;
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		ITableSpaceServiceAsync tableSpaceService = (ITableSpaceServiceAsync) GWT.create(ITableSpaceService.class);
		AsyncCallback<List<TableSpace>> callback = new AsyncCallback<List<TableSpace>>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取表空间失败!", caught);
				IndexModifyAction.this.afterDoRun();
			}

			@Override
			public void onSuccess(List<TableSpace> tableSpaceList) {
				// 2 = modify mode
				IndexDialog indexDialog = new IndexDialog(2, (IndexNode) IndexModifyAction.this.treeNode,
						tableSpaceList);
				indexDialog.draw();
				IndexModifyAction.this.afterDoRun();
			}
		};
		tableSpaceService.getTableSpaces(httpSession, null, false, 0, callback);
	}

}

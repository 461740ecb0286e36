/*
 * Edits the selected materialized view: it loads the tablespace list asynchronously and, on
 * success, opens the view dialog on the existing MViewNode with that list.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.MViewDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.MViewNode;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceService;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceServiceAsync;
import com.norrolix.manager.model.TableSpace;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.List;

/**
 * 
 * @描述 ： 修改物化视图
 * @包名	：  com.norrolix.dem.client.navigate.dbtool.action.manager 
 */

public class MViewModifyAction extends ToolTreeNodeAction{
	
	public MViewModifyAction(CommonTreeNode treeNode) {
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
		// Unlike the create action, this one does not climb the tree. The selected node itself
		// must be an MViewNode, and the cast happens inside the success callback.
		ITableSpaceServiceAsync tableSpaceService = (ITableSpaceServiceAsync) GWT.create(ITableSpaceService.class);
		tableSpaceService.getTableSpaces(httpSession, null, false, 0, new AsyncCallback<List<TableSpace>>() {
			@Override
			public void onFailure(Throwable caught) {
				// On failure no dialog opens, and afterDoRun still ends the run.
				SimpleMessageDialog.openError("获取表空间列表失败!", caught);
				afterDoRun();
			}
			@Override
			public void onSuccess(List<TableSpace> result) {
				MViewDialog dialog = new MViewDialog(2,(MViewNode)treeNode,result);
				dialog.draw();
				afterDoRun();
			}
		});
		
	}
	


}

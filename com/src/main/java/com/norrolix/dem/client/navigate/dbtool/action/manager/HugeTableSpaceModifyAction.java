/*
 * Opens the huge-tablespace edit dialog for the selected tree node. doRun first asks the
 * tablespace service for the stored paths of the node's HugeTableSpace. Only when that reply
 * arrives does it build and draw the dialog with those paths. afterDoRun is then called on both
 * the success and the failure branch.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.HugeTableSpaceDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.HugeTableSpaceNode;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceService;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceServiceAsync;
import com.norrolix.manager.model.HugeTableSpace;
import com.norrolix.manager.model.HugeTableSpacePath;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.List;

public class HugeTableSpaceModifyAction extends ToolTreeNodeAction{
	
	public HugeTableSpaceModifyAction(CommonTreeNode treeNode) {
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
	protected void doRun(ListGridRecord... records) throws Exception {
		ITableSpaceServiceAsync tsService = (ITableSpaceServiceAsync) GWT.create(ITableSpaceService.class);		
		// The node object must be a HugeTableSpace, and in onSuccess the node itself must be a
		// HugeTableSpaceNode, or the casts throw.
		tsService.getHugeTableSpacePaths(httpSession,(HugeTableSpace)treeNode.getNodeObject(), new AsyncCallback<List<HugeTableSpacePath>>() {
			@Override
			public void onSuccess(List<HugeTableSpacePath> paths) {
				// 2 = modify mode
				HugeTableSpaceDialog dialog = new HugeTableSpaceDialog(2,(HugeTableSpaceNode)HugeTableSpaceModifyAction.this.treeNode,paths);	
				dialog.draw();
				// Called only after the dialog is drawn, so the action ends once the reply has
				// been handled rather than when doRun returns.
				HugeTableSpaceModifyAction.this.afterDoRun();
			}

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取大表空间路径失败!", caught);
				HugeTableSpaceModifyAction.this.afterDoRun();
			}
						
		});
	}	
}

/*
 * Makes the selected index visible or invisible, with the direction fixed by the constructor flag.
 * doRun sends the node's Index and the flag to visibleIndex, using the session read from the node.
 * The local Index is updated and the node refreshed only after the server succeeds, so a failed
 * call leaves the shown state unchanged and just reports an error.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.manager.model.Index;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class IndexVisibleAction extends ToolTreeNodeAction {
	
	/**
	 * The same flag feeds the action label and the requested visibility, so two instances with
	 * opposite flags give the two opposite actions.
	 */
	private boolean	visible	= true;

	public IndexVisibleAction(CommonTreeNode treeNode, boolean visible) {
		super(treeNode);
		this.visible = visible;
	}
	
	@Override
	public String getActionName() {
		return visible ? "可见" : "不可见";
	}
	
	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		HttpSession httpSession = ((ToolTreeNode) treeNode).getHttpSession();
		final Index index = (Index) treeNode.getNodeObject();
		ITableServiceAsync tableService = (ITableServiceAsync) GWT.create(ITableService.class);
		tableService.visibleIndex(httpSession, index, visible, new AsyncCallback<Void>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("索引" + "(" + index.getFullName() + " )" + getActionName() + "失败!", caught);
			}

			@Override
			public void onSuccess(Void result) {
				index.setVisible(visible);
				treeNode.refresh();
			}
		});
	}
	

}

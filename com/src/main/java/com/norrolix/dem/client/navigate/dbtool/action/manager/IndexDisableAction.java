/*
 * Marks the index on the selected node as disabled. doRun sends the node's Index to the table
 * service's disableIndex, using the session stored on the node. On success it clears the index's
 * enable flag locally and refreshes the node; on failure it shows an error naming the index and
 * the action.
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

public class IndexDisableAction extends ToolTreeNodeAction {
	
	public IndexDisableAction(CommonTreeNode treeNode) {
		super(treeNode);
	}
	
	@Override
	public String getActionName() {
		return "失效";
	}
	
	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		// This local session, read from the node, shadows the inherited httpSession field and is
		// the one sent to the service.
		HttpSession httpSession = ((ToolTreeNode) treeNode).getHttpSession();
		final Index index = (Index) treeNode.getNodeObject();
		ITableServiceAsync tableService = (ITableServiceAsync) GWT.create(ITableService.class);
		tableService.disableIndex(httpSession, index, new AsyncCallback<Void>() {

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("索引" + "(" + index.getFullName() + " )" + getActionName() + "失败!", caught);
			}

			@Override
			public void onSuccess(Void result) {
				index.setEnable(false);
				treeNode.refresh();
			}
		});
	}
	
	
}

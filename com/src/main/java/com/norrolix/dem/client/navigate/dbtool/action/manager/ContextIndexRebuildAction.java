/*
 * Fills the full-text index held by the current node through an asynchronous RPC, in full or
 * incremental mode as chosen at construction. The outcome is reported in an information or error
 * dialog that names the index.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.service.dbtool.manager.IContextIndexService;
import com.norrolix.dem.client.service.dbtool.manager.IContextIndexServiceAsync;
import com.norrolix.manager.model.ContextIndex;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class ContextIndexRebuildAction extends ToolTreeNodeAction {
	private IContextIndexServiceAsync contextIndexService = GWT.create(IContextIndexService.class);
	/**
	 * Set once in the constructor, it selects both the menu label and the mode flag sent with the
	 * rebuild request.
	 */
	private boolean full = false;

	public ContextIndexRebuildAction(CommonTreeNode treeNode, boolean full) {
		super(treeNode);
		this.full = full;
	}

	@Override
	public String getActionName() {
		return full ? "完全填充" : "增量填充";
	}

	@Override
	public String getActionImage() {
		return "";
	}

	@Override
	protected boolean showMaskWhenDoRun() {
		return true;
	}

	@Override
	protected void doRun(ListGridRecord... args) throws Exception {
		// The node must be a ToolTreeNode whose object is a ContextIndex, since both casts run
		// before the request is sent and again inside each callback to read the name.
		contextIndexService.rebuildContextIndex(((ToolTreeNode) treeNode).getHttpSession(), ((ContextIndex) treeNode.getNodeObject()), full, new AsyncCallback<Void>() {
			@Override
			public void onSuccess(Void result) {
				SimpleMessageDialog.openInformation(new StringBuilder("填充全文索引(").append(((ContextIndex) treeNode.getNodeObject()).getName()).append(")成功!").toString());
				// afterDoRun is called from both callbacks, so the action's completion step
				// follows the RPC result rather than the moment the request is sent.
				afterDoRun();
			}

			@Override
			public void onFailure(Throwable caught) {
				com.norrolix.dem.client.dialog.SimpleMessageDialog.openError(new StringBuilder("填充全文索引(").append(((ContextIndex) treeNode.getNodeObject()).getName()).append(")失败!").toString(), caught);
				afterDoRun();
			}
		});
	}
}

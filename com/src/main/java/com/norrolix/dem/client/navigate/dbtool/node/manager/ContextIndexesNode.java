/*
 * Lists full-text index objects under a filterable tree node. loadChild asks the async index
 * service for every index visible through the current session. It wraps each result in a
 * ContextIndexNode child, then calls afterLoadChild whether the call succeeded or failed. The
 * inherited export-script menu is cut down, and the node offers create, export, filter and refresh
 * actions.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ContextIndexCreateAction;
import com.norrolix.dem.client.service.dbtool.manager.IContextIndexService;
import com.norrolix.dem.client.service.dbtool.manager.IContextIndexServiceAsync;
import com.norrolix.manager.model.ContextIndex;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class ContextIndexesNode extends FilterableTreeNode{

	
	/**
	 * Built once per node with this list node as its target, so each getSingleActions call hands
	 * back the same instance.
	 */
	private ContextIndexCreateAction contextIndexCreateAction=new ContextIndexCreateAction(this);
	public ContextIndexesNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}
	@Override
	protected void initExportScriptActions() {
		super.initExportScriptActions();
		// Strips the alter, select, insert, update and delete export entries and the separator
		// from the menu built by super, so only the remaining export entries are shown.
		exportScriptMenuAction.removeAction(this.exportAlterScriptMenuAction);
		exportScriptMenuAction.removeAction(this.separatorAction);
		exportScriptMenuAction.removeAction(this.exportSelectScriptMenuAction);
		exportScriptMenuAction.removeAction(this.exportInsertScriptMenuAction);
		exportScriptMenuAction.removeAction(this.exportUpdateScriptMenuAction);
		exportScriptMenuAction.removeAction(this.exportDeleteScriptMenuAction);
	}
	
	/**
	 * Initialised once per node and reused by every loadChild call.
	 */
	private final IContextIndexServiceAsync contextIndexService=(IContextIndexServiceAsync) GWT.create(IContextIndexService.class);
	@Override
	public String getNodeTitle() {
		return "全文索引";
	}

	@Override
	protected boolean showMaskWhenLoad() {
		return true;
	}

	@Override
	protected void loadChild() {
		contextIndexService.getContextIndexs(httpSession, new AsyncCallback<List<ContextIndex>>() {
			
			@Override
			public void onFailure(Throwable caught) {
				// afterLoadChild is called on the failure path as well as on success, so the base
				// class's post-load step runs either way.
				SimpleMessageDialog.openError(ContextIndexesNode.this.getNodeTitle()+"获取失败!", caught);
				afterLoadChild();
			}

			@Override
			public void onSuccess(List<ContextIndex> result) {
				// An empty list adds no children; afterLoadChild still follows.
				for (ContextIndex context: result) {
					addChild(new ContextIndexNode(ContextIndexesNode.this, context));
				}
				afterLoadChild();
			}
		});
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		// checkScriptActions runs before the array is built, because the array hands out
		// exportScriptMenuAction.
		checkScriptActions();
		return new CommonContextAction[] { 
				this.contextIndexCreateAction,
				this.exportScriptMenuAction,this.separatorAction,
				this.getFilterSettingAction(),this.getFilterRemoveAction(), this.separatorAction,
				this.refreshAction 
				};
	}

}

/*
 * Lists the Context objects reachable through the current session as ContextNode children. The
 * node always reports children, so it can be expanded. Expanding it calls loadChild, which queries
 * the async context service with only the session. On success or failure it calls afterLoadChild,
 * and on failure it also shows an error dialog. The export menu is trimmed to match the leaf
 * nodes.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ContextCreateAction;
import com.norrolix.dem.client.service.dbtool.manager.IContextService;
import com.norrolix.dem.client.service.dbtool.manager.IContextServiceAsync;
import com.norrolix.manager.model.Context;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class ContextsNode extends FilterableTreeNode{

	public ContextsNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}
	
	@Override
	public boolean hasChild() {
		// Returns true even before loading, so the node is expandable and its real children come
		// from loadChild.
		return true;
	}

	/**
	 * The proxy is created when the node is constructed and shared by each load.
	 */
	private IContextServiceAsync contextService=(IContextServiceAsync) GWT.create(IContextService.class);
	@Override
	public String getNodeTitle() {
		return "上下文";
	}

	@Override
	protected boolean showMaskWhenLoad() {
		return true;
	}
	
	@Override
	protected void initExportScriptActions() {
		super.initExportScriptActions();
		exportScriptMenuAction.removeAction(this.exportAlterScriptMenuAction);
		exportScriptMenuAction.removeAction(this.separatorAction);
		exportScriptMenuAction.removeAction(this.exportSelectScriptMenuAction);
		exportScriptMenuAction.removeAction(this.exportInsertScriptMenuAction);
		exportScriptMenuAction.removeAction(this.exportUpdateScriptMenuAction);
		exportScriptMenuAction.removeAction(this.exportDeleteScriptMenuAction);
	}

	@Override
	protected void loadChild() {
		// Only the session is sent, so the node object plays no part in choosing which contexts
		// come back.
		contextService.getContexts(httpSession, new AsyncCallback<List<Context>>() {
			@Override
			public void onSuccess(List<Context> result) {
				for (Context context: result) {
					addChild(new ContextNode(ContextsNode.this, context));
				}
				afterLoadChild();
			}

			@Override
			public void onFailure(Throwable caught) {
				// getNodeTitle here resolves to the outer node's method, because the anonymous
				// callback defines none.
				SimpleMessageDialog.openError(getNodeTitle()+"获取失败!",caught);
				afterLoadChild();
			}
		});
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		// A fresh ContextCreateAction is built per call and bound to this list node.
		return new CommonContextAction[] { 
				new ContextCreateAction(this),
				this.exportScriptMenuAction,this.separatorAction,
				this.getFilterSettingAction(),this.getFilterRemoveAction(), this.separatorAction,
				this.refreshAction 
				};
	}

}

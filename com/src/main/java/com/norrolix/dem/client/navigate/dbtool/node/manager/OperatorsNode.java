/*
 * Lists operators fetched through the agent RPC service, with one OperatorNode child per result.
 * It is filterable. Its export submenu is trimmed in the same way as OperatorNode's. The context
 * menu holds creation, filter setting and removal, and refresh.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.OperatorCreateAction;
import com.norrolix.dem.client.service.dbtool.manager.IAgentService;
import com.norrolix.dem.client.service.dbtool.manager.IAgentServiceAsync;
import com.norrolix.manager.model.Operator;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class OperatorsNode extends FilterableTreeNode {

	/**
	 * Each instance creates its own async proxy for the agent service.
	 */
	private final IAgentServiceAsync operatorService = GWT.create(IAgentService.class);

	public OperatorsNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}
	
	@Override
	protected void initExportScriptActions() {
		// The superclass builds the submenu; each removal needs that entry to be present already.
		super.initExportScriptActions();
		exportScriptMenuAction.removeAction(exportAlterScriptMenuAction);
		exportScriptMenuAction.removeAction(separatorAction);
		exportScriptMenuAction.removeAction(exportSelectScriptMenuAction);
		exportScriptMenuAction.removeAction(exportInsertScriptMenuAction);
		exportScriptMenuAction.removeAction(exportUpdateScriptMenuAction);
		exportScriptMenuAction.removeAction(exportDeleteScriptMenuAction);
	}

	@Override
	public String getNodeTitle() {
		return "操作员";
	}

	@Override
	protected boolean showMaskWhenLoad() {
		return true;
	}
	
	@Override
	protected void loadChild() {
		// null and false are passed to getOperators as they are; the callbacks add every operator
		// the service returns.
		operatorService.getOperators(httpSession, null, false, new AsyncCallback<List<Operator>>() {

			@Override
			public void onSuccess(List<Operator> result) {
				for (Operator operator : result) {
					addChild(new OperatorNode(OperatorsNode.this, operator));
				}
				afterLoadChild();
			}

			@Override
			public void onFailure(Throwable caught) {
				// The message starts with the node title, so it reads "操作员获取失败!".
				SimpleMessageDialog.openError(getNodeTitle() + "获取失败!",caught);
				// afterLoadChild is called in both callbacks, so the post-load step follows every
				// response.
				afterLoadChild();
			}
		});
	}
	
	@Override
	public CommonContextAction[] getSingleActions() {
		// checkScriptActions still runs, although exportScriptMenuAction is not part of the array
		// returned below.
		checkScriptActions();
		return new CommonContextAction[] { 
				new OperatorCreateAction(this),
				separatorAction,
				getFilterSettingAction(), 
				getFilterRemoveAction(), 
				separatorAction,
				refreshAction
		};
	}
}

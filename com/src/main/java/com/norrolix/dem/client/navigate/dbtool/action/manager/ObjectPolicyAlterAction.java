/*
 * Opens the policy-setting dialog for an object that already has a policy node. doRun asks the
 * policy service for the full policy list over GWT RPC, and the dialog is built only in the
 * success callback, once that list has arrived. The request returns before its answer does, so
 * afterDoRun is called inside each callback rather than after getPolicys, and it runs once on
 * either outcome.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.PolicySettingDialogObj;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyService;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyServiceAsync;
import com.norrolix.manager.model.Policy;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.List;

public class ObjectPolicyAlterAction extends ToolTreeNodeAction {

	private IPolicyServiceAsync policyService = GWT.create(IPolicyService.class);

	public ObjectPolicyAlterAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "修改应用策略";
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
	protected void doRun(ListGridRecord... records) throws Exception {
		policyService.getPolicys(httpSession, new AsyncCallback<List<Policy>>() {

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("策略列表获取失败!", caught);
				afterDoRun();
			}

			@Override
			public void onSuccess(List<Policy> result) {
				// Passes mode 2, where ObjectPolicySettingAction passes 1; the cast requires the
				// current node to be a ToolTreeNode.
				PolicySettingDialogObj dialog = new PolicySettingDialogObj(2, (ToolTreeNode) treeNode, result);
				dialog.draw();
				afterDoRun();
			}
		});
	}
}

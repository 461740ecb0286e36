/*
 * Opens the policy settings dialog for one user policy after two chained service calls. The first
 * fetches all policies; the second fetches the policies of the user who owns the clicked
 * UserPolicy. The dialog receives both lists in mode 2, together with the clicked node as a
 * UserPolicyNode. Each failure shows its own error message.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.PolicySettingDialogUser;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.UserPolicyNode;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyService;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyServiceAsync;
import com.norrolix.manager.model.Policy;
import com.norrolix.manager.model.UserPolicy;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.List;

public class UserPolicyModifyAction extends ToolTreeNodeAction {
	/**
	 * The proxy is created once per action and used for both chained calls.
	 */
	private IPolicyServiceAsync policyService = GWT.create(IPolicyService.class);

	public UserPolicyModifyAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "修改";
	}

	@Override
	public String getActionImage() {
		return "";
	}

	protected boolean showMaskWhenDoRun() {
		return true;
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		final UserPolicy up = (UserPolicy) treeNode.getNodeObject();
		// The outer onSuccess does not call afterDoRun itself. The run stays open until the nested
		// call returns, and both of that call's callbacks call afterDoRun.
		policyService.getPolicys(httpSession, new AsyncCallback<List<Policy>>() {
			@Override
			public void onSuccess(final List<Policy> policyList) {

				policyService.getUserPolicy(httpSession, up.getUser(), new AsyncCallback<List<UserPolicy>>() {

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("用户策略列表获取失败!", caught);
						afterDoRun();

					}

					@Override
					public void onSuccess(List<UserPolicy> upList) {

						PolicySettingDialogUser dialog = new PolicySettingDialogUser(2,
								(UserPolicyNode) treeNode, policyList, upList);
						dialog.draw();
						afterDoRun();
					}
				});
			}

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("策略列表获取失败!", caught);
				afterDoRun();
			}
		});

	}
}

/*
 * Opens the user-level policy binding dialog for the user at or above the selected tree node.
 * doRun climbs to the nearest UserNode, builds a UserPolicy for that user, and wraps it in a new
 * UserPolicyNode. It then makes two chained asynchronous calls: first for all policies, then for
 * the user's current bindings. Only when both succeed is a PolicySettingDialogUser drawn; if
 * either fails, an error dialog opens instead. Each of the four callback paths ends with
 * afterDoRun.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.PolicySettingDialogUser;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.UserNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.UserPolicyNode;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyService;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyServiceAsync;
import com.norrolix.manager.model.Policy;
import com.norrolix.manager.model.User;
import com.norrolix.manager.model.UserPolicy;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.List;

/**
 * 
 * 用户级策略绑定
 */
public class UserPolicySettingAction extends ToolTreeNodeAction {
	
	/**
	 * RPC proxy obtained through GWT deferred binding; both chained calls in doRun use it.
	 */
	private IPolicyServiceAsync policyService = (IPolicyServiceAsync) GWT.create(IPolicyService.class);
	
	public UserPolicySettingAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "应用策略";
	}

	@Override
	public String getActionImage() {
		return "";
	}

	@Override
	protected boolean showMaskWhenDoRun() {
		// Requests the base class's mask while the remote calls run; every callback path later
		// calls afterDoRun.
		return true;
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		// Walks up the parents until a UserNode is found, so the action also works from nodes
		// below a user; treeNode itself is reassigned to that node.
		while(true){
			if(treeNode instanceof UserNode){
				final UserPolicy up = new UserPolicy();
				up.setUser((User)treeNode.getNodeObject());
				final UserPolicyNode node = new UserPolicyNode(treeNode, up);
				
				// The second call is nested in the first one's success handler, so the dialog
				// receives both lists; policyList is final so the inner callback can capture it.
				policyService.getPolicys(httpSession, new AsyncCallback<List<Policy>>(){
					@Override
					public void onSuccess(final List<Policy> policyList) {	
						policyService.getUserPolicy(httpSession, up.getUser(), new AsyncCallback<List<UserPolicy>>(){
							@Override
							public void onFailure(Throwable caught) {
								SimpleMessageDialog.openError("用户策略列表获取失败!", caught);
								afterDoRun();
							}
							@Override
							public void onSuccess(List<UserPolicy> upList) {
								PolicySettingDialogUser dialog = new PolicySettingDialogUser(1, node, policyList, upList);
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
				// The loop ends as soon as the calls are issued, so doRun returns before either
				// response arrives.
				break;
			} else {
				treeNode = treeNode.getParentNode();
			}
		}
		
	}
}

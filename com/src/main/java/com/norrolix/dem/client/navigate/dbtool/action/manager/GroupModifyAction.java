/*
 * Loads the groups that getGroups returns for the selected group's policy. It then opens a
 * GroupDialog constructed with 2 on the selected GroupNode together with that list. The node
 * object must be a Group and the node itself a GroupNode.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.GroupDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.GroupNode;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyService;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyServiceAsync;
import com.norrolix.manager.model.Group;
import com.norrolix.manager.model.Policy;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.List;

public class GroupModifyAction extends ToolTreeNodeAction {

	private IPolicyServiceAsync policyService = GWT.create(IPolicyService.class);

	public GroupModifyAction(CommonTreeNode treeNode) {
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

	@Override
	protected boolean showMaskWhenDoRun() {
		return true;
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		Group group = (Group) treeNode.getNodeObject();
		// The policy is read from the Group itself, so unlike GroupCreateAction no tree walk is
		// needed.
		Policy policy = group.getPolicy();
		policyService.getGroups(httpSession, policy, new AsyncCallback<List<Group>>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("组列表获取失败!", caught);
				afterDoRun();
			}

			@Override
			public void onSuccess(List<Group> result) {
				// treeNode is cast only here, inside the success callback, so a wrong node type
				// surfaces only after the server replies.
				GroupDialog dialog = new GroupDialog(2, (GroupNode) treeNode, result);
				dialog.draw();
				// Called from both callbacks, so the action ends only once the reply has been
				// handled.
				afterDoRun();
			}
		});
	}
}

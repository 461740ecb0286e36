/*
 * Starts a new Group under the nearest GroupsNode and fetches the groups of the same policy from
 * the server. Once they return, it opens a GroupDialog constructed with 1, the new node and that
 * list. The Group inherits its Policy from the ancestor's Groups object, and the new GroupNode
 * reuses the ancestor's session. afterDoRun runs in both callbacks, after the reply arrives.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.GroupDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.GroupNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.GroupsNode;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyService;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyServiceAsync;
import com.norrolix.manager.model.Group;
import com.norrolix.manager.model.Groups;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.List;

public class GroupCreateAction extends ToolTreeNodeAction {

	/**
	 * RPC proxy for the policy service, created once for each action instance.
	 */
	private IPolicyServiceAsync policyService = GWT.create(IPolicyService.class);

	public GroupCreateAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "新建组";
	}

	@Override
	public String getActionImage() {
		return Images.NEW;
	}

	@Override
	protected boolean showMaskWhenDoRun() {
		return true;
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		// Reassigns treeNode to the GroupsNode ancestor, which stays as the action's node
		// afterwards.
		while (!(treeNode instanceof GroupsNode)) {
			treeNode = treeNode.getParentNode();
		}
		Groups groups = (Groups) treeNode.getNodeObject();
		Group group = new Group();
		group.setPolicy(groups.getPolicy());
		// Declared final so the anonymous callback can capture it.
		final GroupNode groupNode = new GroupNode(treeNode, group);
		groupNode.setHttpSession(((ToolTreeNode) treeNode).getHttpSession());
		// The RPC uses the action's httpSession field, while the node was given the ancestor's
		// session.
		policyService.getGroups(httpSession, group.getPolicy(), new AsyncCallback<List<Group>>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("组列表获取失败!", caught);
				afterDoRun();
			}

			@Override
			public void onSuccess(List<Group> result) {
				GroupDialog dialog = new GroupDialog(1, groupNode, result);
				dialog.draw();
				afterDoRun();
			}
		});
	}
}

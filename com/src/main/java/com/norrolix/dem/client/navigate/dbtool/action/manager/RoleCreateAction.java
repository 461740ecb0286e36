/*
 * Starts creating a role. doRun climbs to the roles folder and fetches the database user of the
 * current session from the user service. Only when that call returns does it open RoleDialog in
 * mode 1, with an empty Role node and the fetched user. Both callbacks end with afterDoRun, so the
 * mask is released.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.RoleDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.RoleNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.RolesNode;
import com.norrolix.dem.client.service.dbtool.manager.IUserService;
import com.norrolix.dem.client.service.dbtool.manager.IUserServiceAsync;
import com.norrolix.manager.model.Role;
import com.norrolix.manager.model.User;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class RoleCreateAction extends ToolTreeNodeAction {
	public RoleCreateAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "新建角色";
	}

	@Override
	public String getActionImage() {
		return Images.ADD;
	}

	@Override
	protected boolean showMaskWhenDoRun() {
		return true;
	}

	@Override
	protected void doRun(ListGridRecord... newData) throws Exception {
		// Climbs parent by parent until it reaches a RolesNode, overwriting the treeNode field.
		// The callback then uses that field as the new node's parent.
		while (!(treeNode instanceof RolesNode)) {
			treeNode = treeNode.getParentNode();
		}

		IUserServiceAsync userService = GWT.create(IUserService.class);
		// httpSession here is the inherited field, not the folder's session as in the other create
		// actions, and its database user name decides which user is fetched.
		userService.getUser(httpSession, httpSession.getDbSessionUserName(), new AsyncCallback<User>() {
			@Override
			public void onSuccess(User result) {
				Role role = new Role();
				RoleNode roleNode = new RoleNode(treeNode, role);
				// The new role node shares that same session.
				roleNode.setHttpSession(httpSession);

				RoleDialog dialog = new RoleDialog(1, roleNode, result);
				dialog.draw();
				afterDoRun();
			}

			@Override
			public void onFailure(Throwable caught) {
				// On failure no dialog opens; afterDoRun still runs.
				SimpleMessageDialog.openError("获取用户失败", caught);
				afterDoRun();
			}
		});
	}
}

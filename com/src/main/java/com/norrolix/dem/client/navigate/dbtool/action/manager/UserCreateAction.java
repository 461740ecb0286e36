/*
 * Opens the dialog for creating a database user. doRun settles on a user-list node and fetches the
 * user named by the session's database user name. It then wraps a new empty User in a UserNode
 * under that list and opens UserDialog in mode 1 with the fetched user. If the fetch fails, an
 * error is shown and no dialog is drawn.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.UserDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.AuditUsersNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.NormalUsersNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.PolicyUsersNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.SystemUsersNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.UserNode;
import com.norrolix.dem.client.service.dbtool.manager.IUserService;
import com.norrolix.dem.client.service.dbtool.manager.IUserServiceAsync;
import com.norrolix.manager.model.User;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class UserCreateAction extends ToolTreeNodeAction {

	public UserCreateAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "新建用户";
	}

	@Override
	public String getActionImage() {
		return Images.ADD;
	}

	protected boolean showMaskWhenDoRun() {
		return true;
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		// This is not a loop. If the clicked node is not one of the four list node types, its
		// parent is used once, with no further type check.
		if (!(treeNode instanceof NormalUsersNode || treeNode instanceof AuditUsersNode
				|| treeNode instanceof PolicyUsersNode || treeNode instanceof SystemUsersNode)) {
			treeNode = treeNode.getParentNode();
		}

		IUserServiceAsync userService = GWT.create(IUserService.class);
		// The lookup uses the inherited httpSession for both the request and the user name.
		userService.getUser(httpSession, httpSession.getDbSessionUserName(), new AsyncCallback<User>() {

			@Override
			public void onSuccess(User result) {
				User user = new User();
				final UserNode userNode = new UserNode(treeNode, user);
				userNode.setHttpSession(((ToolTreeNode) treeNode).getHttpSession());

				// The fetched session user goes to the dialog as its third argument, separately
				// from the empty User held in userNode.
				UserDialog dialog = new UserDialog(1, userNode, result);
				dialog.draw();
				afterDoRun();
			}

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取用户失败!", caught);
				afterDoRun();
			}
		});
	}
}

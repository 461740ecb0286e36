/*
 * Opens UserDialog in mode 2 for the clicked UserNode after fetching the user named by the
 * session's database user name. That fetched user is passed to the dialog next to the node being
 * edited.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.UserDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.UserNode;
import com.norrolix.dem.client.service.dbtool.manager.IUserService;
import com.norrolix.dem.client.service.dbtool.manager.IUserServiceAsync;
import com.norrolix.manager.model.User;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class UserModifyAction extends ToolTreeNodeAction {

	public UserModifyAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "修改";
	}

	@Override
	public String getActionImage() {
		return null;
	}

	protected boolean showMaskWhenDoRun() {
		return true;
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		IUserServiceAsync userService = GWT.create(IUserService.class);
		// The dialog is opened only inside onSuccess, so a failed fetch shows an error and draws
		// nothing. Both branches call afterDoRun.
		userService.getUser(httpSession, httpSession.getDbSessionUserName(), new AsyncCallback<User>() {

			@Override
			public void onSuccess(User result) {
				// The cast requires the clicked node to be a UserNode.
				UserDialog dialog = new UserDialog(2, (UserNode) treeNode, result);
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

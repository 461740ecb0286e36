/*
 * Locks the database user behind the clicked node through the user service. On success it sets the
 * locked flag on the node's User object and refreshes the node. On failure it shows an error. Both
 * branches call afterDoRun.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.service.dbtool.manager.IUserService;
import com.norrolix.dem.client.service.dbtool.manager.IUserServiceAsync;
import com.norrolix.manager.model.User;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class UserLockAction extends ToolTreeNodeAction {
	/**
	 * The service proxy is created once per action instance and reused on every run.
	 */
	private IUserServiceAsync userService = GWT.create(IUserService.class);

	public UserLockAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "锁定";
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
		User user = (User) treeNode.getNodeObject();
		userService.lockUser(httpSession, user, new AsyncCallback<Void>() {

			@Override
			public void onSuccess(Void result) {
				((User) treeNode.getNodeObject()).setLocked(true);
				treeNode.refresh();
				afterDoRun();
			}

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("用户锁定失败!", caught);
				afterDoRun();
			}
		});
	}
}

/*
 * Unlocks the user held by the selected tree node through the user service. doRun sends the node's
 * User to unlockUser. On success it clears the locked flag on the node's own object and refreshes
 * the node so the tree reflects the change; on failure it opens an error dialog. Both paths end
 * with afterDoRun, which pairs with the mask requested by showMaskWhenDoRun.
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

/**
 * 
 * 用户解锁
 */
public class UserUnlockAction extends ToolTreeNodeAction {
	
	private IUserServiceAsync userService = (IUserServiceAsync) GWT.create(IUserService.class);
	
	public UserUnlockAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "解锁";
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
		User user = (User)treeNode.getNodeObject();
		userService.unlockUser(httpSession, user, new AsyncCallback<Void>(){
			@Override
			public void onSuccess(Void result) {
				((User)treeNode.getNodeObject()).setLocked(false);
				// Refresh comes after setLocked(false) so the node redraws from the updated
				// object.
				treeNode.refresh();
				afterDoRun();
			}
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("用户解锁失败!", caught);
				afterDoRun();
			}
		});
		
	}
}

/*
 * Opens the role edit dialog for the selected role node, once the record of the current database
 * session user has been fetched. doRun asks the user service for the user named by
 * httpSession.getDbSessionUserName(). On success it builds RoleDialog with value 2, the role node
 * and that user; on failure it shows an error. Both paths call afterDoRun.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.RoleDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.RoleNode;
import com.norrolix.dem.client.service.dbtool.manager.IUserService;
import com.norrolix.dem.client.service.dbtool.manager.IUserServiceAsync;
import com.norrolix.manager.model.User;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

/**
 * 修改角色
 */

public class RoleModifyAction extends ToolTreeNodeAction {

    public RoleModifyAction(CommonTreeNode treeNode) {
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

    @Override
    protected boolean showMaskWhenDoRun() {
        return true;
    }

    @Override
    protected void doRun(ListGridRecord... records) throws Exception {
        // The proxy is created on each run, unlike the static proxies the other role actions hold.
        IUserServiceAsync userService = (IUserServiceAsync) GWT.create(IUserService.class);
        userService.getUser(httpSession, httpSession.getDbSessionUserName(), new AsyncCallback<User>() {
            @Override
            public void onSuccess(User result) {
                // treeNode must be a RoleNode here, or the cast throws ClassCastException.
                RoleDialog dialog = new RoleDialog(2, (RoleNode) treeNode, result);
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

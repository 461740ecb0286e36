/*
 * Enables or disables a role on the server, with the direction fixed when the action is built.
 * doRun sends the node's Role and the enable flag to setRoleStatus. On success it copies the flag
 * into the node's Role and refreshes the node; on failure it shows an error that names the
 * direction. Both paths call afterDoRun.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.service.dbtool.manager.IRoleService;
import com.norrolix.dem.client.service.dbtool.manager.IRoleServiceAsync;
import com.norrolix.manager.model.Role;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

/**
 * 启用/禁用角色
 */

public class RoleStatusAction extends ToolTreeNodeAction {

    private final static IRoleServiceAsync roleService = (IRoleServiceAsync) GWT.create(IRoleService.class);
    /**
     * This is set from the constructor, and it also picks the menu label in getActionName and the
     * wording of the error message.
     */
    private boolean enable = true;

    public RoleStatusAction(CommonTreeNode treeNode, boolean enable) {
        super(treeNode);
        this.enable = enable;
    }

    @Override
    protected boolean showMaskWhenDoRun() {
        return true;
    }

    @Override
    protected void doRun(ListGridRecord... records) throws Exception {
        final Role role = (Role) treeNode.getNodeObject();
        roleService.setRoleStatus(httpSession, role, enable, new AsyncCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                ((Role) treeNode.getNodeObject()).setEnable(enable);
                treeNode.refresh();
                afterDoRun();
            }

            @Override
            public void onFailure(Throwable caught) {
                // Example: with enable false, the message reads "role disable failed!".
                SimpleMessageDialog.openError("角色" + (enable ? "启用" : "禁用") + "失败!", caught);
                afterDoRun();
            }
        });
    }

    @Override
    public String getActionName() {
        return enable ? "启用" : "禁用";
    }

    @Override
    public String getActionImage() {
        return null;
    }
}

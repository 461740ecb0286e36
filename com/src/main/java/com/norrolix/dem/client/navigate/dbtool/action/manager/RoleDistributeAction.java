/*
 * Opens the role distribution dialog for the role held by this tree node, after two chained remote
 * calls. doRun first fetches the users of the role's user type. It drops four listed system
 * account names and appends the rest to userList. It then asks the role service for the role's
 * grant rows. RoleDistributeDialog is drawn only when both calls succeed, with the filtered users
 * and those rows. Either failure shows an error, and every path ends in afterDoRun.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.RoleDistributeDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.service.dbtool.manager.IRoleService;
import com.norrolix.dem.client.service.dbtool.manager.IRoleServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IUserService;
import com.norrolix.dem.client.service.dbtool.manager.IUserServiceAsync;
import com.norrolix.manager.model.Role;
import com.norrolix.manager.model.User;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 角色分发
 */
public class RoleDistributeAction extends ToolTreeNodeAction {
    /**
     * Both service proxies are built once per class by GWT deferred binding and shared by every
     * instance of the action.
     */
    private final static IUserServiceAsync userService = (IUserServiceAsync) GWT.create(IUserService.class);
    private final static IRoleServiceAsync roleServie = (IRoleServiceAsync) GWT.create(IRoleService.class);
    /**
     * This is an instance field rather than a local, so the nested anonymous callbacks can append
     * to it without it being final. doRun only ever adds to it.
     */
    private List<User> userList = new ArrayList<User>();

    public RoleDistributeAction(CommonTreeNode treeNode) {
        super(treeNode);
    }

    @Override
    public String getActionName() {
        return "角色分发";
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
        // The node object is cast to Role, and its user type narrows which users the server
        // returns.
        final Role role = (Role) ((ToolTreeNode) treeNode).getNodeObject();
        userService.getUsers(httpSession, role.getUserType(), new AsyncCallback<List<User>>() {
            @Override
            public void onSuccess(List<User> allUserList) {
                // Example: if the server returns SYSDBA, SYSSSO and USER1, only USER1 is added to
                // userList.
                for(User user : allUserList) {
                    // 不分发给系统管理员
                    if(CStringUtil.equals(user.getName(), "SYSDBA") ||
                       CStringUtil.equals(user.getName(), "SYSSSO") ||
                       CStringUtil.equals(user.getName(), "SYSAUDITOR") ||
                       CStringUtil.equals(user.getName(), "SYSDBO")) {
                        continue;
                    }
                    userList.add(user);
                }
                // The grant lookup starts only after the loop has finished, so the dialog receives
                // the fully filtered user list.
                roleServie.getObjects(httpSession, role, new AsyncCallback<List<String[]>>() {

                    @Override
                    public void onFailure(Throwable caught) {
                        // This uses the same "failed to get users" text as the outer failure, even
                        // though it is the grant lookup that failed here.
                        SimpleMessageDialog.openError("获取用户失败!", caught);
                        afterDoRun();
                    }

                    @Override
                    public void onSuccess(List<String[]> urGrantList) {
                        // This is the only path that draws the dialog, and afterDoRun follows the
                        // draw call.
                        new RoleDistributeDialog((ToolTreeNode)treeNode, userList, urGrantList).draw();
                        afterDoRun();
                    }
                });
            }

            @Override
            public void onFailure(Throwable caught) {
                // When the user list fails, the grant lookup is never made.
                SimpleMessageDialog.openError("获取用户失败!", caught);
                afterDoRun();
            }
        });
    }

}

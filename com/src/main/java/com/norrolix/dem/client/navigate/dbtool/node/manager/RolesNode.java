/*
 * Folder node that lists database roles. On expansion it asks the role service for the roles
 * visible to the session's user type and wraps each one in a RoleNode child. The same user type
 * chooses the context menu. Its export script menu is trimmed the same way as a single role's.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.RoleCreateAction;
import com.norrolix.dem.client.service.dbtool.manager.IRoleService;
import com.norrolix.dem.client.service.dbtool.manager.IRoleServiceAsync;
import com.norrolix.manager.model.Role;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class RolesNode extends FilterableTreeNode
{
    private RoleCreateAction roleCreateAction = new RoleCreateAction(this);
    /**
     * Async role service proxy, one per node, created through GWT deferred binding.
     */
    private final IRoleServiceAsync roleService = (IRoleServiceAsync)GWT.create(IRoleService.class);

    public RolesNode(CommonTreeNode parentNode, Object nodeObject)
    {
        super(parentNode, nodeObject);
    }

    /**
     * Calls the inherited setup first, then removes the alter, select, insert, update and delete
     * entries and one separator from the export menu.
     */
    @Override
    protected void initExportScriptActions()
    {
        super.initExportScriptActions();
        exportScriptMenuAction.removeAction(exportAlterScriptMenuAction);
        exportScriptMenuAction.removeAction(separatorAction);
        exportScriptMenuAction.removeAction(exportSelectScriptMenuAction);
        exportScriptMenuAction.removeAction(exportInsertScriptMenuAction);
        exportScriptMenuAction.removeAction(exportUpdateScriptMenuAction);
        exportScriptMenuAction.removeAction(exportDeleteScriptMenuAction);
    }

    @Override
    public String getNodeTitle()
    {
        return "角色";
    }

    @Override
    protected boolean showMaskWhenLoad()
    {
        return true;
    }

    @Override
    protected void loadChild()
    {
        // The user type is sent to the server, so the returned role list depends on it.
        // afterLoadChild is called on both the success and the failure path, so every load reaches
        // it once.
        roleService.getRoles(httpSession, httpSession.getDbSessionUserType(), new AsyncCallback<List<Role>>()
        {
            @Override
            public void onFailure(Throwable caught)
            {
                SimpleMessageDialog.openError(getNodeTitle() + "获取失败!", caught);
                afterLoadChild();
            }

            @Override
            public void onSuccess(List<Role> result)
            {
                // Roles are added in the order the service returns them; an empty list adds no
                // children.
                for (Role role : result)
                {
                    addChild(new RoleNode(RolesNode.this, role));
                }
                afterLoadChild();
            }

        });
    }

    /**
     * Types 0 and 3 share the Dba menu, while 1 and 2 get the audit and policy menus; any other
     * type returns null.
     */
    @Override
    public CommonContextAction[] getSingleActions()
    {
        CommonContextAction[] actions = null;
        switch (getHttpSession().getDbSessionUserType())
        {
            case 0:
                actions = getSingleActionsForDba();
                break;

            case 1:
                actions = getSingleActionsForAudit();
                break;

            case 2:
                actions = getSingleActionsForPolicy();
                break;

            case 3:
                actions = getSingleActionsForDbo();
                break;

            default:
                break;
        }

        return actions;
    }

    /**
     * Only this path calls checkScriptActions before the menu is built. The Dbo menu reaches it
     * through delegation; the audit and policy menus do not call it.
     */
    private CommonContextAction[] getSingleActionsForDba()
    {
        checkScriptActions();
        return new CommonContextAction[]
        {
            roleCreateAction, exportScriptMenuAction, separatorAction, getFilterSettingAction(), getFilterRemoveAction(), separatorAction, refreshAction
        };
    }

    /**
     * Audit and policy menus leave out role creation but keep export, filter and refresh.
     */
    private CommonContextAction[] getSingleActionsForAudit()
    {
        return new CommonContextAction[]
        {
            exportScriptMenuAction, separatorAction, getFilterSettingAction(), getFilterRemoveAction(), separatorAction, refreshAction
        };
    }

    private CommonContextAction[] getSingleActionsForPolicy()
    {
        return new CommonContextAction[]
        {
            exportScriptMenuAction, separatorAction, getFilterSettingAction(), getFilterRemoveAction(), separatorAction, refreshAction
        };
    }

    private CommonContextAction[] getSingleActionsForDbo()
    {
        return getSingleActionsForDba();
    }

}

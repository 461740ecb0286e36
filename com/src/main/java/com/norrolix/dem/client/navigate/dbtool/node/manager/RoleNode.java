/*
 * Tree node for a single database role. Its icon depends on whether the role is enabled. Its
 * property view chains two async service calls before opening a dialog. Its context menu depends
 * on the session's user type, which is read each time the menu is built. The enable and disable
 * actions are single instances whose enabled state is recomputed from the role on every Dba menu
 * build.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.RolePropertyDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.RoleCreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.RoleDistributeAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.RoleModifyAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.RoleStatusAction;
import com.norrolix.dem.client.service.dbtool.manager.IRoleService;
import com.norrolix.dem.client.service.dbtool.manager.IRoleServiceAsync;
import com.norrolix.manager.model.Grant;
import com.norrolix.manager.model.Role;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class RoleNode extends ScriptableNode
{
    /**
     * Async role service proxy created through GWT deferred binding; property() uses it for both
     * lookups.
     */
    protected IRoleServiceAsync roleService = (IRoleServiceAsync)GWT.create(IRoleService.class);
    private RoleCreateAction roleCreateAction = new RoleCreateAction(this);
    private RoleModifyAction roleModifyAction = new RoleModifyAction(this);
    /**
     * Kept as fields, so the same two instances are switched on or off each time the menu is
     * rebuilt.
     */
    private RoleStatusAction enableAction = new RoleStatusAction(this, true);
    private RoleStatusAction disableAction = new RoleStatusAction(this, false);

    public RoleNode(CommonTreeNode parentNode, Object nodeObject)
    {
        super(parentNode, nodeObject);
    }

    /**
     * The inherited setup runs first; the removals then take the alter, select, insert, update and
     * delete script entries and one separator out of the export menu it built.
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
    public String getNodeImage()
    {
        Role role = (Role)nodeObject;
        if (role.isEnable())
        {
            return Images.ROLE;
        } else
        {
            return Images.ROLE_DISABLED;
        }
    }

    @Override
    public boolean hasChild()
    {
        return false;
    }

    /**
     * Runs two requests in sequence: first the grants for the role, then the role's objects from
     * inside that success handler. The dialog opens only when both succeed and receives both
     * lists; a failure at either step shows its own error and opens no dialog.
     */
    @Override
    public void property()
    {
        final Role role = (Role)nodeObject;
        roleService.getGrants(httpSession, role, null, 0, new AsyncCallback<List<Grant>>()
        {
            public void onSuccess(final List<Grant> grantList)
            {
                roleService.getObjects(httpSession, role, new AsyncCallback<List<String[]>>()
                {
                    public void onFailure(Throwable caught)
                    {
                        SimpleMessageDialog.openError("获取对象失败", caught);
                    }

                    public void onSuccess(final List<String[]> userList)
                    {
                        new RolePropertyDialog(httpSession, role, grantList, userList).draw();
                    }
                });
            }

            public void onFailure(Throwable caught)
            {
                SimpleMessageDialog.openError("获取角色权限失败", caught);
            }
        });
    }

    /**
     * checkScriptActions runs before any menu is chosen, for every user type. Type 0 gets the Dba
     * menu, 1 the audit menu, 2 the policy menu and 3 the Dbo menu, which is the Dba menu; any
     * other value returns null.
     */
    @Override
    public CommonContextAction[] getSingleActions()
    {
        checkScriptActions();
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
     * Enable is offered only for a disabled role and disable only for an enabled one. For the six
     * built-in names below both are turned off, so an enabled role named PUBLIC first gets enable
     * false and disable true, then both false.
     */
    private CommonContextAction[] getSingleActionsForDba()
    {
        Role role = (Role)nodeObject;
        enableAction.setEnable(!role.isEnable());
        disableAction.setEnable(role.isEnable());
        String roleName = role.getName();
        if (CStringUtil.equals("DBA", roleName) || CStringUtil.equals("PUBLIC", roleName) || CStringUtil.equals("RESOURCE", roleName) || CStringUtil.equals("DB_OBJECT_ADMIN", roleName)
            || CStringUtil.equals("DB_OBJECT_OPER", roleName) || CStringUtil.equals("DB_OBJECT_PUBLIC", roleName))
        {
            enableAction.setEnable(false);
            disableAction.setEnable(false);
        }
        return new CommonContextAction[]
        {
            roleCreateAction, roleModifyAction, exportScriptMenuAction, separatorAction, new RoleDistributeAction(this), separatorAction, enableAction, disableAction, separatorAction, dropAction, separatorAction, refreshAction, propertyAction
        };
    }

    /**
     * Audit users get script export, distribution, refresh and properties, without create, modify,
     * enable, disable or drop.
     */
    private CommonContextAction[] getSingleActionsForAudit()
    {
        return new CommonContextAction[]
        {
            exportScriptMenuAction, separatorAction, new RoleDistributeAction(this), separatorAction, refreshAction, propertyAction
        };
    }

    /**
     * Same entries as the audit menu.
     */
    private CommonContextAction[] getSingleActionsForPolicy()
    {
        return new CommonContextAction[]
        {
            exportScriptMenuAction, separatorAction, new RoleDistributeAction(this), separatorAction, refreshAction, propertyAction
        };
    }

    private CommonContextAction[] getSingleActionsForDbo()
    {
        return getSingleActionsForDba();
    }

}

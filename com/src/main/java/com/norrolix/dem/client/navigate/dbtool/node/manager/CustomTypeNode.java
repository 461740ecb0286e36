/*
 * Represents one user-defined Type as a leaf node. Its icon depends on whether the type reports
 * itself valid. property() opens a dialog for the Type. The context menu depends on the user type
 * code held by the session. Codes 0 and 3 get the full menu: create, modify, export, privileges,
 * compile, dependents, drop, refresh and properties. Code 2 gets only refresh and properties, and
 * code 1 and any other code get null.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.CustomTypePropertyDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.CompileAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.CustomTypeCreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.CustomTypeModifyAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.DependObjectAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.PrivilegeManagerAction;
import com.norrolix.manager.model.Type;

/**
 * 自定义类型节点
 */
public class CustomTypeNode extends ScriptableNode {

    public CustomTypeNode(CommonTreeNode parentNode, Object nodeObject) {
        super(parentNode, nodeObject);
    }

    @Override
    protected void initExportScriptActions() {
        super.initExportScriptActions();
        // Unlike the Context nodes, the separator is not removed, so it stays in the trimmed
        // export menu.
        exportScriptMenuAction.removeAction(this.exportAlterScriptMenuAction);
        exportScriptMenuAction.removeAction(this.exportSelectScriptMenuAction);
        exportScriptMenuAction.removeAction(this.exportInsertScriptMenuAction);
        exportScriptMenuAction.removeAction(this.exportUpdateScriptMenuAction);
        exportScriptMenuAction.removeAction(this.exportDeleteScriptMenuAction);
    }

    @Override
    public boolean hasChild() {
        return false;
    }

    @Override
    public String getNodeImage() {
        // The node object must be a Type. A type whose isValid returns false gets
        // CUSTOM_TYPE_UNCOMPILED instead of CUSTOM_TYPE.
        Type type = (Type) this.nodeObject;
        if (type.isValid()) {
            return Images.CUSTOM_TYPE;
        } else {
            return Images.CUSTOM_TYPE_UNCOMPILED;
        }
    }

    @Override
    public void property() {
        new CustomTypePropertyDialog(httpSession, (Type) this.nodeObject).draw();
    }

    @Override
    public CommonContextAction[] getSingleActions() {
        // Stays null for any code outside 0 to 3, since the default branch only breaks. For
        // example, code 2 leads to getSingleActionsForPolicy and a two-entry array, while code 7
        // returns null.
        CommonContextAction[] actions = null;
        // 0: DBA, 1: auditor, 2: policy admin, 3: DBO
        switch (getHttpSession().getDbSessionUserType()) {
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

    private CommonContextAction[] getSingleActionsForDba() {
        checkScriptActions();
        // The create action targets getParentNode(), so a new type is created from the enclosing
        // list node rather than from this leaf.
        return new CommonContextAction[]{
                new CustomTypeCreateAction(getParentNode()),
                new CustomTypeModifyAction(this),
                this.exportScriptMenuAction,
                this.separatorAction,
                new PrivilegeManagerAction(this),
                this.separatorAction,
                new CompileAction(this),
                new DependObjectAction(this),
                this.separatorAction,
                this.dropAction,
                this.separatorAction,
                this.refreshAction,
                this.propertyAction
        };
    }

    private CommonContextAction[] getSingleActionsForAudit() {
        // The auditor branch yields no action array.
        return null;
    }

    /**
     * Because this menu has no export entries, checkScriptActions is not called on this path.
     */
    private CommonContextAction[] getSingleActionsForPolicy() {
        return new CommonContextAction[]{
                this.refreshAction,
                this.propertyAction
        };
    }

    private CommonContextAction[] getSingleActionsForDbo() {
        // Delegates to the DBA menu, so any change to that menu also changes what code 3 sees.
        return this.getSingleActionsForDba();
    }
}

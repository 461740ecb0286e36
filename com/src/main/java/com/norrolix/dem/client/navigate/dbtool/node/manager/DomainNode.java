/*
 * Tree node for one domain; its context menu and whether it can expand depend on the session's
 * database user type. getSingleActions dispatches on that type to one of four builders, and
 * hasChild lets only type 2 expand. For type 2, loadChild adds a single ObjectPolicysNode
 * describing this domain without any server call. property() opens a DomainPropertyDialog on the
 * Domain held as the node object.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.DomainPropertyDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.DependObjectAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.DomainCreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.PrivilegeManagerAction;
import com.norrolix.manager.model.Domain;
import com.norrolix.manager.model.ObjectPolicys;

/**
 * <p>
 * 标题： 域节点类
 * </p>
 *
 */

public class DomainNode extends ScriptableNode {
    public DomainNode(CommonTreeNode parentNode, Object nodeObject) {
        super(parentNode, nodeObject);
    }

    @Override
    protected void initExportScriptActions() {
        super.initExportScriptActions();
        exportScriptMenuAction.removeAction(exportAlterScriptMenuAction);
        exportScriptMenuAction.removeAction(separatorAction);
        exportScriptMenuAction.removeAction(exportSelectScriptMenuAction);
        exportScriptMenuAction.removeAction(exportInsertScriptMenuAction);
        exportScriptMenuAction.removeAction(exportUpdateScriptMenuAction);
        exportScriptMenuAction.removeAction(exportDeleteScriptMenuAction);
    }

    @Override
    public boolean hasChild() {
        // 用户类型 2 可展开对象策略子节点
        if (getHttpSession().getDbSessionUserType() == 2) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void loadChild() {
        // The node object is a Domain, as in property().
        Domain pkg = (Domain) nodeObject;
        ObjectPolicys objectPolicys = new ObjectPolicys();
        objectPolicys.setColName("");
        // The domain id is stored as a string and parsed here. Long.parseLong throws
        // NumberFormatException if the id is not a decimal long, and loadChild then stops before
        // adding the child.
        objectPolicys.setObjID(Long.parseLong(pkg.getId()));
        objectPolicys.setObjType("DOMAIN");
        // The object-policy child is tagged with type DOMAIN and this domain's id, so it refers to
        // this domain.
        addChild(new ObjectPolicysNode(this, objectPolicys));

        // Called directly because the child is built locally and no asynchronous request is
        // pending.
        afterLoadChild();
    }

    @Override
    public void property() {
        DomainPropertyDialog propertyDlg = new DomainPropertyDialog(httpSession, (Domain) nodeObject);
        propertyDlg.draw();
    }

    @Override
    public String getNodeImage() {
        return Images.DOMAIN;
    }

    @Override
    public CommonContextAction[] getSingleActions() {
        CommonContextAction[] actions = null;
        // Type 0 maps to the DBA menu, 1 to audit, 2 to policy and 3 to DBO. Any other value
        // leaves actions null, which is also what the audit builder returns.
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
        // Refreshes the state of the export entries before they are placed in the menu.
        checkScriptActions();
        return new CommonContextAction[] {new DomainCreateAction(this), exportScriptMenuAction, separatorAction,
                new DependObjectAction(this), separatorAction, new PrivilegeManagerAction(this), separatorAction,
                dropAction, separatorAction, refreshAction, propertyAction };
    }

    private CommonContextAction[] getSingleActionsForAudit() {
        return null;
    }

    private CommonContextAction[] getSingleActionsForPolicy() {
        // Policy sessions get only refresh and properties, with no create, export or drop.
        return new CommonContextAction[] {refreshAction, propertyAction };
    }

    private CommonContextAction[] getSingleActionsForDbo() {
        // DBO sessions get exactly the DBA menu, including create, privilege management and drop.
        return getSingleActionsForDba();
    }
}

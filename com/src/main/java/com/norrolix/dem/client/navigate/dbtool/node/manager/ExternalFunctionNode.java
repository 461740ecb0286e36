/*
 * Tree node for one external function, built on FunctionNode. It picks its icon from the
 * function's external type and replaces the DBA menu builder. When the node's Procedure type is 1
 * the menu is reduced; otherwise it includes the full set of create, modify, privilege, dependency
 * and drop actions.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.navigate.dbtool.action.manager.DependObjectAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ExternalFunctionCreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ExternalFunctionModifyAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.PrivilegeManagerAction;
import com.norrolix.manager.model.ExternalFunction;
import com.norrolix.manager.model.Procedure;

/**
 * <p>
 * 标题： 外部函数节点类
 * </p>
 *
 */

public class ExternalFunctionNode extends FunctionNode {
    public ExternalFunctionNode(CommonTreeNode parentNode, Object nodeObject) {
        super(parentNode, nodeObject);
    }

    @Override
    public String getNodeImage() {
        // Any external type other than 0, 1 or 2 falls through to the generic external-function
        // icon.
        ExternalFunction func = (ExternalFunction) nodeObject;
        // 按外部函数类型选择图标：0 为 C，1 为 Java，2 为 C#
        switch (func.getExtType()) {
        case 0:
            return Images.FUNCTION_EXTERNAL_C;
        case 1:
            return Images.FUNCTION_EXTERNAL_JAVA;
        case 2:
            return Images.FUNCTION_EXTERNAL_CS;
        default:
            return Images.FUNCTION_EXTERNAL;
        }
    }

    @Override
    protected CommonContextAction[] getSingleActionsForDba() {
        checkScriptActions();
        // getNodeImage casts the node object to ExternalFunction and this method casts it to
        // Procedure, so the object must work as both.
        Procedure procedure = (Procedure) getNodeObject();
        // A type of 1 leaves only export, refresh and properties, with no create, modify,
        // privilege, dependency or drop entries.
        if(procedure.getType() == 1){
            return new CommonContextAction[] {exportScriptMenuAction, separatorAction, refreshAction, propertyAction };
        }
        // The create action targets the parent collection node, while modify, privilege,
        // dependency and drop target this function node.
        return new CommonContextAction[] {new ExternalFunctionCreateAction(getParentNode()),
                new ExternalFunctionModifyAction(this), exportScriptMenuAction, separatorAction,
                new PrivilegeManagerAction(this), separatorAction, new DependObjectAction(this), separatorAction,
                dropAction, separatorAction, refreshAction, propertyAction };
    }
}

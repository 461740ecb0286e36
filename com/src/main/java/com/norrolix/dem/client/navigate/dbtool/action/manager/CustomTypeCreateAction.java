/*
 * Starts creation of a user-defined type: it climbs from the triggering node to the enclosing
 * CustomTypesNode, creates a Type preset with that container's schema, wraps it in a
 * CustomTypeNode that shares the container's session, and opens a CustomTypeDialog on it.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.CustomTypeDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.CustomTypeNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.CustomTypesNode;
import com.norrolix.manager.model.Type;
import com.norrolix.manager.model.Types;
import com.smartgwt.client.widgets.grid.ListGridRecord;

/**
 * 自定类型结点创建动作
 */
public class CustomTypeCreateAction extends ToolTreeNodeAction {
    public CustomTypeCreateAction(CommonTreeNode node) {
        super(node);
    }

    public String getActionName() {
        return "新建自定义类型";
    }

    public String getActionImage() {
        return Images.ADD;
    }

    @Override
    protected boolean showMaskWhenDoRun() {
        return true;
    }

    protected void doRun(ListGridRecord... records) throws Exception {
        //向上找到自定义类型集结点 
        while (!(treeNode instanceof CustomTypesNode)) {
            // Overwrites the inherited treeNode field, so afterwards the action points at the
            // container; the loop only ends at a CustomTypesNode, so one must enclose the starting
            // node.
            treeNode = treeNode.getParentNode();
        }

        //1.创建自定义类型对象，CustomType
        Type customType = new Type();
        // The schema comes from the container's Types object, so the new type belongs to the
        // schema whose type list was used.
        customType.setSchema(((Types) treeNode.getNodeObject()).getSchema());
        //2.创建自定义类型结点，CustomTypeNode
        CustomTypeNode customTypeNode = new CustomTypeNode(treeNode, customType);
        customTypeNode.setHttpSession(((ToolTreeNode) treeNode).getHttpSession());
        //3.创建对话框
        CustomTypeDialog customtypedialog = new CustomTypeDialog(1, customTypeNode);
        customtypedialog.draw();

        afterDoRun();
    }
}

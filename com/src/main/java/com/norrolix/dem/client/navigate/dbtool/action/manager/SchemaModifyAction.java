/*
 * Shows the schema edit dialog for the nearest SchemaNode at or above the clicked node. No remote
 * call is made, so afterDoRun follows the show call directly.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.dbtool.manager.SchemaDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.SchemaNode;
import com.smartgwt.client.widgets.grid.ListGridRecord;

/**
 * 编辑模式
 */
public class SchemaModifyAction extends ToolTreeNodeAction {

    public SchemaModifyAction(CommonTreeNode treeNode) {
        super(treeNode);
    }

    @Override
    public String getActionName() {
        return "修改模式";
    }

    @Override
    protected boolean showMaskWhenDoRun() {
        return true;
    }

    @Override
    protected void doRun(ListGridRecord... records) throws Exception {
        // 编辑框是需要编辑模式的节点信息.
        while (!(treeNode instanceof SchemaNode)) {
            treeNode = treeNode.getParentNode();
        }
        SchemaNode schemaNode = (SchemaNode) treeNode;
        schemaNode.setHttpSession(((ToolTreeNode)treeNode).getHttpSession());
        // No user list is passed here, whereas the create action passes the fetched users together
        // with value 1.
        SchemaDialog dialog = new SchemaDialog(schemaNode, null, 2);
        dialog.show();
        afterDoRun();
    }
}

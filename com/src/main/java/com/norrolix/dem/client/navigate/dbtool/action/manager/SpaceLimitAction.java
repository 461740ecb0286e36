/*
 * Draws SpaceLimitDialog for the node's object, cast to DatabaseObject, with value 1 and the
 * node's session. It then calls afterDoRun straight away, since no remote call is made.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.dbtool.manager.SpaceLimitDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.manager.model.DatabaseObject;
import com.smartgwt.client.widgets.grid.ListGridRecord;

/**
 *  表空间分配/表空间限制/索引空间限制
 */
public class SpaceLimitAction extends ToolTreeNodeAction {

    public SpaceLimitAction(CommonTreeNode treeNode) {
        super(treeNode);
    }

    @Override
    protected void doRun(ListGridRecord... records) throws Exception {
        // treeNode must be a ToolTreeNode whose object is a DatabaseObject, or one of the two
        // casts fails.
        new  SpaceLimitDialog((DatabaseObject) treeNode.getNodeObject(), 1, ((ToolTreeNode)treeNode).getHttpSession()).draw();
        afterDoRun();
    }

    @Override
    public String getActionName() {
        return "空间限制";
    }

    @Override
    public String getActionImage() {
        return null;
    }
}

/*
 * Draws SequenceDialog with value 2 on the selected node. There is no climb up the tree as in the
 * create action, so the node itself must be a SequenceNode.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.dbtool.manager.SequenceDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.SequenceNode;
import com.smartgwt.client.widgets.grid.ListGridRecord;

/**
 * 序列修改
 */
public class SequenceModifyAction extends ToolTreeNodeAction {

    public SequenceModifyAction(CommonTreeNode treeNode) {
        super(treeNode);
    }

    @Override
    public String getActionName() {
        return "修改";
    }

    @Override
    protected void doRun(ListGridRecord... records) throws Exception {
        SequenceDialog sequenceDialog = new SequenceDialog(2, (SequenceNode)treeNode);
        sequenceDialog.draw();
        afterDoRun();
    }
}

/*
 * Opens a DependObjectDialog that shows the dependency relations of the selected object.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.dbtool.manager.DependObjectDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.smartgwt.client.widgets.grid.ListGridRecord;

/**
 * 查看依赖关系动作
 */
public class DependObjectAction extends ToolTreeNodeAction {

    public DependObjectAction(CommonTreeNode treeNode) {
        super(treeNode);
    }

    @Override
    protected void doRun(ListGridRecord... records) throws Exception {
        // The node is handed to the dialog as a ToolTreeNode, so the action must be attached to
        // one; afterDoRun follows as soon as the dialog is drawn, not when it closes.
        DependObjectDialog depObjectDg = new DependObjectDialog((ToolTreeNode) treeNode);
        depObjectDg.draw();
        afterDoRun();
    }

    public String getActionName() {
    	return "查看依赖关系";
    }

    public String getActionImage() {
        return null;
    }
}

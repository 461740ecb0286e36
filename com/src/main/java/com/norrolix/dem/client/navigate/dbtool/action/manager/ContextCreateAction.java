/*
 * Creates a context from any node at or below a contexts node. It builds an unsaved ContextNode
 * around an empty Context under that node and opens the context dialog in mode 1.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.ContextDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ContextNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ContextsNode;
import com.norrolix.manager.model.Context;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class ContextCreateAction extends ToolTreeNodeAction {

    public ContextCreateAction(CommonTreeNode treeNode) {
        super(treeNode);
    }

    @Override
    protected void doRun(ListGridRecord... selections) throws Exception {
        // Climbs parents until a ContextsNode; the start node must be one or have one as an
        // ancestor, and the inherited treeNode field keeps the node found.
        while (!(treeNode instanceof ContextsNode)){
            treeNode = treeNode.getParentNode();
        }
        ContextNode  contextNode=new ContextNode(treeNode,new Context());
        ContextDialog dialog = new ContextDialog(1,contextNode );
        dialog.draw();
        // Runs right after drawing, not when the dialog closes.
        afterDoRun();
    }

    @Override
    public String getActionName() {
        return "新建上下文";
    }
    @Override
    public String getActionImage() {
        return Images.ADD;
    }

}

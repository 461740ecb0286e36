/*
 * Opens the plugin dialog in create mode for one DtsModeType and, once the user confirms, adds a
 * tree node for the returned mode. The type chosen at construction drives both the action label
 * and the dialog. The tree node the action was opened on decides where the new node is attached.
 */
package com.norrolix.dem.client.navigate.dbtool.action.dts2;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.dts2.DtsPluginDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsMode;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.dts2.DtsNode;
import com.norrolix.dem.client.navigate.dbtool.node.dts2.DtsesNode;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class DtsCreateAction extends ToolTreeNodeAction{
    /**
     * Fixed per instance; its name is appended to the label and it is passed to the dialog.
     */
    private DtsModeType type;
    
    public DtsCreateAction(CommonTreeNode treeNode, DtsModeType type) {
        super(treeNode);
        this.type = type;
    }
    
    @Override
    public String getActionImage() {
        return Images.ADD;
    }
    
    @Override
    public String getActionImageDisabled() {
        return Images.ADD_DISABLED;
    }
    
    @Override
    public String getActionName() {
        // Label is the fixed prefix followed by the type's display name.
        return new StringBuilder("新建").append(type.getName()).toString();
    }

    @Override
    protected void doRun(ListGridRecord... records) throws Exception {
        // 1: create mode
        DtsPluginDialog dlg = new DtsPluginDialog(type, null, 1) {
            @Override
            protected void afterOkPressed(DtsMode plugin) {
                // With no current tree node, nothing is added to the tree.
                if(treeNode != null){
                    CommonTreeNode parentNode = null;
                    // A list node takes the new child directly; on a single mode node the child
                    // goes to that node's parent, so it appears as a sibling.
                    if(treeNode instanceof DtsesNode){
                        parentNode = treeNode;
                    }else if(treeNode instanceof DtsNode){
                        parentNode = treeNode.getParentNode();
                    }

                    DtsNode pluginNode = new DtsNode(parentNode,plugin);
                    parentNode.addChild(pluginNode);
                    // The parent is expanded and reset before the new node is selected.
                    parentNode.openNode();
                    parentNode.resetNodeProperties();
                    parentNode.getTree().selectSingleRecord(pluginNode);
                }
            }
        };
        dlg.draw();
    }
    
}

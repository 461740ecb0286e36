/*
 * Opens the new-sequence dialog for the schema that owns a sequence collection node. doRun climbs
 * to the nearest SequencesNode and builds an empty Sequence carrying that collection's schema. It
 * wraps the Sequence in a SequenceNode under the collection and draws SequenceDialog with value 1.
 * All of this runs synchronously.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.SequenceDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.SequenceNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.SequencesNode;
import com.norrolix.manager.model.Sequence;
import com.norrolix.manager.model.Sequences;
import com.smartgwt.client.widgets.grid.ListGridRecord;

/**
 * 新建模式下的序列
 */
public class SequenceCreateAction extends ToolTreeNodeAction {

    public SequenceCreateAction(CommonTreeNode treeNode) {
        super(treeNode);
    }

    @Override
    public String getActionName() {
        return "新建序列";
    }

    @Override
    public String getActionImage() {
        return Images.ADD;
    }

    @Override
    protected void doRun(ListGridRecord... records) throws Exception {
        while (!(treeNode instanceof SequencesNode))
            treeNode = treeNode.getParentNode();
        Sequence seq = new Sequence();
        // Copying the schema from the collection's Sequences object ties the new sequence to the
        // schema whose sequence list was clicked.
        seq.setSchema(((Sequences) treeNode.getNodeObject()).getSchema());
        SequenceDialog sequenceDialog = new SequenceDialog(1, new SequenceNode(treeNode, seq));
        sequenceDialog.draw();
        afterDoRun();
    }
}

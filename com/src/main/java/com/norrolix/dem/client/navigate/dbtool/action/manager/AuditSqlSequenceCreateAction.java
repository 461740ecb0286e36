/*
 * Opens the dialog for creating a new SQL sequence audit, handing it a fresh empty
 * AuditSqlSequence and the nearest AuditSqlSequencesNode at or above the selected node. No RPC is
 * made, so the work finishes synchronously in doRun.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.AuditSqlSequenceDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.AuditSqlSequencesNode;
import com.norrolix.manager.model.AuditSqlSequence;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class AuditSqlSequenceCreateAction extends ToolTreeNodeAction {

    public AuditSqlSequenceCreateAction(CommonTreeNode treeNode) {
        super(treeNode);
    }

    @Override
    public String getActionName() {
        return "创建SQL序列审计";
    }

    @Override
    public String getActionImage() {
        return Images.NEW;
    }

    @Override
    protected void doRun(ListGridRecord... records) throws Exception {
        // Climbs parents until an AuditSqlSequencesNode is reached, so the action works from that
        // folder or from any node below it; the treeNode field itself is reassigned and keeps
        // pointing at the folder afterwards.
        while (!(treeNode instanceof AuditSqlSequencesNode)) {
            treeNode = treeNode.getParentNode();
        }
        AuditSqlSequence sqlSeq = new AuditSqlSequence();
        AuditSqlSequenceDialog dialog = new AuditSqlSequenceDialog(
                (ToolTreeNode) treeNode, sqlSeq);
        dialog.draw();

    }
}

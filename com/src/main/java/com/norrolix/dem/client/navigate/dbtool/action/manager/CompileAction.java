/*
 * Opens the compile dialog for the selected records. The kind of object passed to the dialog is
 * chosen from the type of the node this action belongs to, and the session comes from that node.
 * An empty selection only warns.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.CompileDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ClassNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.CustomTypeNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.FunctionNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.PackageNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ProcedureNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TriggerNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ViewNode;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class CompileAction extends ToolTreeNodeAction {

    public CompileAction(CommonTreeNode treeNode) {
        super(treeNode);
    }

    @Override
    protected void doRun(ListGridRecord... selections) throws Exception {
        CompileDialog dialog = null;
        // Each record is cast to CommonTreeNode, so every selection must be a tree node at runtime
        // or a ClassCastException is thrown.
        CommonTreeNode[] selectionNodes = new CommonTreeNode[selections.length];
        for (int i = 0; i < selections.length; ++i) {
            selectionNodes[i] = (CommonTreeNode)selections[i];
        }
        // With nothing selected it warns and returns before building a dialog and before
        // afterDoRun.
        if (selectionNodes.length == 0) {
            SimpleMessageDialog.openWarning("没有对象!");
            return;
        }
        // Kind codes by node type: view 1, procedure 2, function 3, trigger 4, package 5, class 6,
        // custom type 7. For example, two records selected under a ProcedureNode give a
        // two-element array and code 2.
        if (treeNode instanceof ViewNode) {
            dialog = new CompileDialog(((ViewNode)treeNode).getHttpSession(), selectionNodes, 1);
        }
        else if (treeNode instanceof FunctionNode) {
            dialog = new CompileDialog(((FunctionNode)treeNode).getHttpSession(), selectionNodes, 3);
        }
        else if (treeNode instanceof ProcedureNode) {
            dialog = new CompileDialog(((ProcedureNode)treeNode).getHttpSession(), selectionNodes, 2);
        }
        else if (treeNode instanceof TriggerNode) {
            dialog = new CompileDialog(((TriggerNode)treeNode).getHttpSession(), selectionNodes, 4);
        }
        else if (treeNode instanceof ClassNode) {
            dialog = new CompileDialog(((ClassNode)treeNode).getHttpSession(), selectionNodes, 6);
        }
        else if (treeNode instanceof PackageNode) {
            dialog = new CompileDialog(((PackageNode)treeNode).getHttpSession(), selectionNodes, 5);
        }
        else if (treeNode instanceof CustomTypeNode) {
            dialog = new CompileDialog(((CustomTypeNode)treeNode).getHttpSession(), selectionNodes, 7);
        }
        // A node of none of these types leaves dialog null, so nothing is drawn while afterDoRun
        // still runs.
        if (dialog != null) {
            dialog.draw();
        }
        afterDoRun();
    }

    @Override
    public String getActionName() {
        return "编译";
    }

    @Override
    public String getActionImage() {
        return null;
    }
}

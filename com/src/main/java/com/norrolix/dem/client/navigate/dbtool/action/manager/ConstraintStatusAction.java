/*
 * Enables or disables a check, unique, foreign-key or primary-key constraint through the table
 * service. The constructor's flag picks the label and which service call runs. After success, the
 * local model's enable flag is set to match and the node is refreshed. resetConstraintValid
 * repeats doRun's dispatch on node type, so a new constraint type must be added to both.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.CheckConstraintNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ForeignKeyNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.PrimaryKeyNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.UniqueConstraintNode;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.manager.model.CheckConstraint;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.ForeignKey;
import com.norrolix.manager.model.PrimaryKey;
import com.norrolix.manager.model.UniqueConstraint;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class ConstraintStatusAction extends ToolTreeNodeAction {

    private ITableServiceAsync tableService = GWT.create(ITableService.class);

    /**
     * The default true is always replaced by the constructor argument.
     */
    private boolean enable = true;
    public ConstraintStatusAction(CommonTreeNode treeNode, boolean enable) {
        super(treeNode);
        this.enable = enable;
    }

    @Override
    public String getActionName() {
        return enable ? "启用" : "禁用";
    }

    @Override
    public String getActionImage() {
        return "";
    }

    /**
     * Returns true because the result arrives asynchronously; every callback below calls
     * afterDoRun.
     */
    @Override
    protected boolean showMaskWhenDoRun() {
        return true;
    }

    @Override
    protected void doRun(ListGridRecord... selections) throws Exception {
        // Each cast checks that the node object matches the node type; for any other node type obj
        // stays null and is passed to the service as it is.
        DatabaseObject obj = null;
        if(treeNode instanceof CheckConstraintNode) {
            obj = (CheckConstraint)treeNode.getNodeObject();
        }else if(treeNode instanceof UniqueConstraintNode) {
            obj = (UniqueConstraint)treeNode.getNodeObject();
        }else if(treeNode instanceof ForeignKeyNode) {
            obj = (ForeignKey)treeNode.getNodeObject();
        }else if(treeNode instanceof PrimaryKeyNode) {
            obj = (PrimaryKey)treeNode.getNodeObject();
        }
        if(enable) {
            tableService.enableConstraint(httpSession, obj ,new AsyncCallback<Void>(){
                @Override
                public void onSuccess(Void result) {
                       // The model is updated before refresh so the refreshed node reads the new
                       // state.
                       resetConstraintValid();
                       treeNode.refresh();
                       afterDoRun();
                }
                @Override
                public void onFailure(Throwable caught) {
                    SimpleMessageDialog.openError("启用失败!", caught);
                    afterDoRun();
                }
            });
        }else {
            tableService.disableConstraint(httpSession, obj ,new AsyncCallback<Void>(){
               @Override
                public void onFailure(Throwable caught) {
                    SimpleMessageDialog.openError("禁用失败!", caught);
                    afterDoRun();
                }
               @Override
                public void onSuccess(Void result) {
                   resetConstraintValid();
                   treeNode.refresh();
                   afterDoRun();
                }
            });
        }
    }

    /**
     * Sets the node object's enable flag to this action's flag for the same four node types as
     * doRun; any other node type is left unchanged.
     */
    private void resetConstraintValid() {
        if(treeNode instanceof CheckConstraintNode) {
            ((CheckConstraint)treeNode.getNodeObject()).setEnable(enable);
        }else if(treeNode instanceof UniqueConstraintNode) {
            ((UniqueConstraint)treeNode.getNodeObject()).setEnable(enable);
        }else if(treeNode instanceof ForeignKeyNode) {
            ((ForeignKey)treeNode.getNodeObject()).setEnable(enable);
        }else if(treeNode instanceof PrimaryKeyNode) {
            ((PrimaryKey)treeNode.getNodeObject()).setEnable(enable);
        }
    }
}

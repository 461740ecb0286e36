/*
 * Deletes the selected mode nodes through the shared drop dialog, adjusted so it shows no DDL,
 * cascade or connection details. For each DtsNode the dialog handles, the mode is first deleted
 * through the config service. Then the run service's clear is called for its id, and only after
 * that is the dialog told the node is gone. Other node kinds use the dialog's default deletion.
 * After a DtsNode is removed, its open panel is closed.
 */
package com.norrolix.dem.client.navigate.dbtool.action.dts2;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.DropDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsMode;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.dts2.DtsNode;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.service.dbtool.dts.IDtsConfigService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsConfigService2Async;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2Async;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.List;

public class DtsDropAction extends ToolTreeNodeAction {
    /**
     * Supplies both the label and the object type shown for each row in the dialog.
     */
    private DtsModeType type;
    
    public DtsDropAction(CommonTreeNode treeNode, DtsModeType type) {
        super(treeNode);
        this.type = type;
    }
    
    @Override
    public String getActionImage() {
        return Images.DELETE;
    }

    @Override
    public String getActionImageDisabled() {
        return Images.DELETE_DISABLED;
    }

    @Override
    public String getActionName() {
        return new StringBuilder("删除").append(type.getName()).toString();
    }

    @Override
    protected void doRun(ListGridRecord... records) throws Exception {
        List<CommonTreeNode> selectionNodes = new ArrayList<CommonTreeNode>();
        // Every record is cast to CommonTreeNode, so callers must pass tree node records.
        for (ListGridRecord record : records) {
            selectionNodes.add((CommonTreeNode) record);
        }
        // An empty selection only shows a warning; no dialog opens.
        if (selectionNodes.size() == 0) {
            SimpleMessageDialog.openWarning("没有对象!");
            return;
        }
        
        DropDialog dropDialog = new DropDialog(null,4,selectionNodes){
            @Override
            protected void initDialog() {
                // Hides the fourth column of the node table before the base setup runs.
                dropNodeTable.hideFields(new ListGridField[]{dropNodeTable.getAllFields()[3]});
                super.initDialog();
            };
            @Override
            protected boolean supportDdl() {
                return false;
            }
            @Override
            protected boolean cascadeEnabled() {
                return false;
            }
            @Override
            protected boolean showConnectionInfo() {
                return false;
            }
            @Override
            protected String doGetOjbectType(CommonTreeNode node) {
                // Every row shows the same type name, whatever the node.
                return DtsDropAction.this.type.getName();
            }
            @Override
            protected void doDeleteNode(CommonTreeNode node,DropAsyncCallback callback) {
                if(node instanceof DtsNode){
                    // Service proxies are created for each deletion, inside the callback chain.
                    IDtsConfigService2Async dtsConfigServiceAsync = (IDtsConfigService2Async) GWT.create(IDtsConfigService2.class);
                    dtsConfigServiceAsync.deleteDtsMode((DtsMode)node.getNodeObject(), new AsyncCallback<Void>(){
                        @Override
                        public void onSuccess(Void result) {
                            IDtsService2Async dtsService = (IDtsService2Async) GWT.create(IDtsService2.class);
                            // Runs only after the delete succeeds, with the flag true. A failure
                            // of this call is still passed on as success, so the node is dropped
                            // once the mode itself is deleted.
                            dtsService.clear(DtsDropAction.this.type, ((DtsMode)node.getNodeObject()).getId(), true, new AsyncCallback<Void>(){
                                @Override
                                public void onFailure(Throwable caught) {
                                    callback.onSuccess(null);
                                }
                                @Override
                                public void onSuccess(Void result) {
                                    callback.onSuccess(result);
                                }
                            });
                        }
                        @Override
                        public void onFailure(Throwable caught) {
                            // A failed delete stops the chain: clear is not called and the error
                            // goes to the dialog.
                            callback.onFailure(caught);
                        }
                    });
                }else{
                    super.doDeleteNode(node, callback);
                }
            };
            
            @Override
            protected void deleteSuccess(CommonTreeNode node) {
                super.deleteSuccess(node);
                if(node instanceof DtsNode){
                    // The panel id is the prefix plus the mode id; for example, id 7 closes
                    // "DtsPanel_7".
                    PanelEngine.closePanel("DtsPanel_"+((DtsMode)node.getNodeObject()).getId());
                }
            }
        };
        dropDialog.draw();
        // Runs as soon as the dialog is drawn; the deletions themselves finish later in the
        // callbacks above.
        afterDoRun();
    }
}

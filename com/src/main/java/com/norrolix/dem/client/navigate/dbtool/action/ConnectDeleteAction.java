/*
 * Deletes selected server connections after a yes/no question. doRun asks the question with the
 * record count. On a yes answer, each record goes through deleteConnect. deleteConnect first
 * disconnects via DisconnectAction.disconnect. Only if that returns true does it remove the node
 * from its parent and ask the server connection service to delete the stored connection. The
 * question is answered asynchronously, so afterDoRun runs as soon as it is shown, before any
 * deletion.
 */
package com.norrolix.dem.client.navigate.dbtool.action;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.model.dbtool.ServerConnection;
import com.norrolix.dem.client.navigate.dbtool.ToolTree;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.proxy.ProxyNode;
import com.norrolix.dem.client.service.dbtool.IServerConnectionService;
import com.norrolix.dem.client.service.dbtool.IServerConnectionServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class ConnectDeleteAction extends ToolTreeNodeAction {

    private static final IServerConnectionServiceAsync dbService = GWT.create(IServerConnectionService.class);
    
    public ConnectDeleteAction(CommonTreeNode treeNode) {
        super(treeNode);
    }

    @Override
    protected void doRun(final ListGridRecord... records) throws Exception {
        if(records != null){
            // With three records selected, the number 3 is inserted into the question. A null
            // array skips the question entirely but still reaches afterDoRun.
            com.norrolix.dem.client.dialog.SimpleMessageDialog.openQuestion(new StringBuilder("确定删除这").append(records.length).append("个管理?").toString(), new SimpleMessageDialog.CallBack() {

                @Override
                public void onButtonClick(String buttonId) {
                    if ("是".equals(buttonId)) {
                        for(ListGridRecord record : records){
                            // The type test is made on this action's own node, not on each record,
                            // so it passes or fails for the whole selection at once.
                            if(treeNode.getNodeObject() instanceof ServerConnection){
                                deleteConnect((CommonTreeNode) record);
                            }
                        }
                    }
                }
            });
        }
        afterDoRun();
    }
    
    private void deleteConnect(CommonTreeNode treeNode){
        // A false result means a table browse panel has unsaved edits. In that case the node is
        // kept and nothing is deleted on the server.
        if (DisconnectAction.disconnect((ToolTreeNode)treeNode)) {
            // The connection is read before the node is removed, so it can still be sent to the
            // delete service afterwards.
            ServerConnection dbConn = (ServerConnection) treeNode.getNodeObject();
            treeNode.getParentNode().removeChild(treeNode);
            if(treeNode instanceof ProxyNode){
                ((ToolTree) treeNode.getTree()).resetToolBar();
                treeNode.getTree().selectSingleRecord(treeNode);
            }
            dbService.deleteServerConn(dbConn, new AsyncCallback<Void>(){
                
                @Override
                public void onSuccess(Void result) {
                }
                
                @Override
                public void onFailure(Throwable caught) {
                }
            });
        }
        
    }

    @Override
    public String getActionName() {
        return "删除";
    }

    @Override
    public String getActionImage() {
        return Images.DELETE;
    }
}

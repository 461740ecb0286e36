/*
 * Shows a server connection's properties in the connection dialog. It loads the connection the
 * same way the modify action does. A connection with saved config is fetched from the server by id
 * and given the in-memory password when the stored copy keeps none. An unsaved connection is shown
 * as the node holds it. propertyConnect then either lets a proxy node show its own properties or
 * opens the dialog in property mode without an OK handler.
 */
package com.norrolix.dem.client.navigate.dbtool.action;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.ServerConnectionDialog;
import com.norrolix.dem.client.model.dbtool.ServerConnection;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.proxy.ProxyNode;
import com.norrolix.dem.client.service.dbtool.IServerConnectionService;
import com.norrolix.dem.client.service.dbtool.IServerConnectionServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class ConnectPropertyAction extends ToolTreeNodeAction {
    
    private static final IServerConnectionServiceAsync dbService = GWT.create(IServerConnectionService.class);

    public ConnectPropertyAction(CommonTreeNode treeNode) {
        super(treeNode);
    }

    @Override
    protected void doRun(ListGridRecord... records) throws Exception {
        if(treeNode.getNodeObject() instanceof ServerConnection){
            final ServerConnection dbConn = (ServerConnection) treeNode.getNodeObject();
            if(dbConn.isSaveConfig()){
                // On failure an error is shown and no dialog opens.
                dbService.getServerConnById(dbConn.getId(), new AsyncCallback<ServerConnection>() {

                    @Override
                    public void onSuccess(ServerConnection orgConn) {
                        // The copied password lets the dialog show the password currently in use
                        // when the saved config does not store one.
                        if (!orgConn.isSavePwd()) {
                            orgConn.setPassword(dbConn.getPassword());
                        }
                        propertyConnect(orgConn);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        SimpleMessageDialog.openError("获取连接失败", t);
                    }
                });
            }else{
                propertyConnect(dbConn);
            }
        }
    }
    
    private void propertyConnect(ServerConnection dbConn){
        // The proxy branch does not use the connection that was loaded above.
        if(treeNode instanceof ProxyNode){
            ((ProxyNode)treeNode).property();
        }else{
            // dialog mode 3: view properties
            ServerConnectionDialog dialog = new ServerConnectionDialog(dbConn, 3);
            dialog.draw();
        }
    }

    @Override
    public String getActionName() {
        return "属性";
    }

    @Override
    public String getActionImage() {
        return Images.PROPERTY;
    }
}

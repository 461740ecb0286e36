/*
 * Lets the user edit the server connection held by the selected tree node. When the node's
 * connection has saved config, doRun fetches the stored copy by id and uses that. Otherwise it
 * uses the in-memory connection directly. modifyConnect then either delegates to a proxy node's
 * modify() or shows the connection dialog in modify mode. On OK, it resets the node with the
 * edited connection and session.
 */
package com.norrolix.dem.client.navigate.dbtool.action;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.ServerConnectionDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.ServerConnection;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.proxy.ProxyNode;
import com.norrolix.dem.client.service.dbtool.IServerConnectionService;
import com.norrolix.dem.client.service.dbtool.IServerConnectionServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class ConnectModifyAction extends ToolTreeNodeAction {

    public ConnectModifyAction(CommonTreeNode treeNode) {
        super(treeNode);
    }

    @Override
    public String getActionName() {
        return "修改";
    }

    @Override
    public String getActionImage() {
        return Images.EDIT;
    }

    @Override
    public String getActionImageDisabled() {
        return Images.EDIT_DISABLED;
    }

    @Override
    protected void doRun(ListGridRecord... records) throws Exception {
        if(treeNode.getNodeObject() instanceof ServerConnection){
            final ServerConnection dbConn = (ServerConnection) treeNode.getNodeObject();
            if(dbConn.isSaveConfig()){
                // Fetching by id gives the dialog the saved values rather than what the node
                // currently holds. On failure an error is shown and no dialog opens.
                dbService.getServerConnById(dbConn.getId(), new AsyncCallback<ServerConnection>() {

                    @Override
                    public void onSuccess(ServerConnection orgConn) {
                        // When the stored copy keeps no password, the password from the in-memory
                        // connection is copied in, so the dialog is not left without one.
                        if (!orgConn.isSavePwd()) {
                            orgConn.setPassword(dbConn.getPassword());
                        }
                        modifyConnect(treeNode, orgConn);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        SimpleMessageDialog.openError("获取连接失败", t);
                    }
                });
            }else{
                modifyConnect(treeNode, dbConn);
            }
        }
    }

    private void modifyConnect(final CommonTreeNode treeNode, ServerConnection dbConn) {
        // Proxy nodes ignore the loaded connection and handle editing themselves. They only reach
        // this point when their node object is a ServerConnection.
        if (treeNode instanceof ProxyNode) {
            ((ProxyNode) treeNode).modify();
        } else {
            // dialog mode 2: modify
            ServerConnectionDialog dialog = new ServerConnectionDialog(dbConn, 2) {
                @Override
                public void afterOkPressed(ServerConnection dbConn, HttpSession httpSession) {
                    // The false flag sets this reset apart from the connect action's reset, which
                    // passes true.
                    resetTreeNode(treeNode, dbConn, httpSession, false);
                    destroy();
                }
            };
            dialog.draw();
        }
    }

    /**
     * A single static async service proxy is shared by every instance of this action.
     */
    private static final IServerConnectionServiceAsync dbService = GWT.create(IServerConnectionService.class);
    
}
